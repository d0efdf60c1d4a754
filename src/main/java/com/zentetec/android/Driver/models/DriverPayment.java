package com.zentetec.android.Driver.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Payment run for a driver over a period: the Invoice holds what the driver earned and the Bill
 * what the driver is charged.
 */
public class DriverPayment {
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("DriverId")
    public String driverId;
    @Expose
    @SerializedName("PaymentFrom")
    public String paymentFrom;
    @Expose
    @SerializedName("PaymentTo")
    public String paymentTo;
    @Expose
    @SerializedName("Bill")
    public Bill bill;
    @Expose
    @SerializedName("Invoice")
    public Invoice invoice;

    public static class Bill {
        @Expose
        @SerializedName("TotalAmount")
        public Double totalAmount;

        public Double getTotalAmount() {
            return totalAmount;
        }
    }

    public static class Invoice {
        @Expose
        @SerializedName("TotalAmount")
        public Double totalAmount;

        public Double getTotalAmount() {
            return totalAmount;
        }
    }

    public String getId() {
        return id;
    }

    public Bill getBill() {
        return bill;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    /**
     * The last day of the period as dd/MM/yyyy.
     */
    public String getPaymentTo() {
        return formatDate(paymentTo);
    }

    /**
     * "2024-03-10T23:59:59Z" gives "10/03/2024". A value that does not start with a date is
     * returned unchanged, and null gives "".
     */
    static String formatDate(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        try {
            return LocalDate.parse(dateTime.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (Exception e) {
            return dateTime;
        }
    }
}
