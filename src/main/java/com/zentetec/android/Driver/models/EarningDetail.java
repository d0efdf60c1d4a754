package com.zentetec.android.Driver.models;

import java.math.BigDecimal;

/**
 * One driver payment as the payment detail screen shows it, read with its Bill and Invoice
 * expanded.
 */
public class EarningDetail extends DriverPayment {

    /**
     * The period, e.g. "04/03/2024 - 10/03/2024".
     */
    public String getDescription() {
        return formatDate(paymentFrom) + " - " + formatDate(paymentTo);
    }

    /**
     * Invoice total less bill total, two decimals rounded half up; a missing total counts as 0.
     */
    public String getAmount() {
        double invoiced = (invoice != null && invoice.totalAmount != null) ? invoice.totalAmount : 0.0d;
        double billed = (bill != null && bill.totalAmount != null) ? bill.totalAmount : 0.0d;
        return BigDecimal.valueOf(invoiced).subtract(BigDecimal.valueOf(billed)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public String getDate() {
        return formatDate(paymentTo);
    }
}
