/*
 * Shows one Booking from the history in the fragment_history_booking_detail layout. A caller sets
 * the booking through setBookingDetails or through setVariable with BR.BookingDetails; that raises
 * bit 0x1, notifies property listeners and schedules a rebind, while invalidateAll raises 0x2 for
 * a full refresh. executeBindings snapshots and clears the flags under the lock, reads the
 * booking's fields when either bit is set, formats the booking number and the commission, and
 * writes all eight text views in one pass. Construction goes through inflate or bind, which checks
 * the layout tag, and ends with invalidateAll, so the first rebind fills the views even before a
 * booking is set.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

/**
 * Binds one past Booking to the fragment_history_booking_detail layout: booking number, date,
 * passenger, pickup, drop off, vehicle type, payment method and commission. The payment
 * breakdown button is only exposed as a field.
 */
public class FragmentHistoryBookingDetailBinding extends android.databinding.ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Slots 0 to 8 are the root and the eight bound views; the button takes slot 9.
        sViewsWithIds = new android.util.SparseIntArray();
        // The text views need no id entry because their binding tags locate them; the button has
        // no binding expression, so its id is the only way mapBindings can place it in slot 9.
        sViewsWithIds.put(R.id.payment_breakdown_btn, 9);
    }
    
    public final android.widget.TextView bookingDetailCommission;
    public final android.widget.TextView bookingDetailDate;
    public final android.widget.TextView bookingDetailDrop;
    public final android.widget.TextView bookingDetailLocalid;
    public final android.widget.TextView bookingDetailPassenger;
    public final android.widget.TextView bookingDetailPayment;
    public final android.widget.TextView bookingDetailPickup;
    public final android.widget.TextView bookingDetailVehicle;
    /**
     * Bit 0x1 marks new booking details and bit 0x2 a full refresh.
     */
    private long mDirtyFlags = -1;
    /**
     * The latest booking given to setBookingDetails. It may be null, in which case executeBindings
     * skips every getter and the read values stay null.
     */
    @Nullable
    private com.zentetec.android.Driver.models.Booking mBookingDetails;
    @NonNull
    private final android.widget.ScrollView mboundView0;
    public final android.widget.Button paymentBreakdownBtn;
    
    /**
     * Passes 0 observed fields to the superclass. The 10 slots are the root, the eight text views
     * and the button.
     */
    public FragmentHistoryBookingDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bookingDetailCommission = (android.widget.TextView) bindings[8];
        // Each bound view's tag is cleared after mapBindings has used it to find that view's slot.
        this.bookingDetailCommission.setTag(null);
        this.bookingDetailDate = (android.widget.TextView) bindings[2];
        this.bookingDetailDate.setTag(null);
        this.bookingDetailDrop = (android.widget.TextView) bindings[5];
        this.bookingDetailDrop.setTag(null);
        this.bookingDetailLocalid = (android.widget.TextView) bindings[1];
        this.bookingDetailLocalid.setTag(null);
        this.bookingDetailPassenger = (android.widget.TextView) bindings[3];
        this.bookingDetailPassenger.setTag(null);
        this.bookingDetailPayment = (android.widget.TextView) bindings[7];
        this.bookingDetailPayment.setTag(null);
        this.bookingDetailPickup = (android.widget.TextView) bindings[4];
        this.bookingDetailPickup.setTag(null);
        this.bookingDetailVehicle = (android.widget.TextView) bindings[6];
        this.bookingDetailVehicle.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentBreakdownBtn = (android.widget.Button) bindings[9];
        setRootTag(root);
        // Sets bit 0x2 and schedules the first rebind, so the views are written even if no booking
        // is ever set.
        invalidateAll();
    }
    
    /**
     * Overwrites the flags with 0x2 under the instance lock instead of OR-ing into them. Since
     * executeBindings tests the mask 0x3, this refreshes the same views a new booking would.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }
    
    /**
     * Any nonzero flag, from a new booking or a full refresh, counts as pending until
     * executeBindings clears the flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true only for BR.BookingDetails; any other id is ignored and returns false. A value
     * of another type for that id fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.BookingDetails == variableId) {
            setBookingDetails((com.zentetec.android.Driver.models.Booking) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    /**
     * Stores the booking first and then raises bit 0x1, so the next executeBindings reads the new
     * value. It then notifies property listeners and requests a rebind through the base class.
     * Passing null is allowed.
     */
    public void setBookingDetails(@Nullable com.zentetec.android.Driver.models.Booking BookingDetails) {
        this.mBookingDetails = BookingDetails;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.BookingDetails);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.Booking getBookingDetails() {
        return mBookingDetails;
    }
    
    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step. A setBookingDetails arriving while the
        // rest of this method runs raises a fresh bit and causes another rebind instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bookingDetailsLocalId = null;
        java.lang.String localIdString = null;
        java.lang.String bookingDetailsDateTime = null;
        java.lang.String bookingDetailsPassengerName = null;
        java.lang.String bookingDetailsPickup = null;
        java.lang.String bookingDetailsDropOff = null;
        java.lang.String bookingDetailsVehicleTypeName = null;
        java.lang.String bookingDetailsPaymentMethod = null;
        java.math.BigDecimal bookingDetailsTotalCommission = null;
        java.lang.String commissionString = null;
        // Reads the field once into a local, so every getter below uses the same booking even if
        // it is replaced meanwhile.
        com.zentetec.android.Driver.models.Booking BookingDetails = mBookingDetails;

        // The mask 0x3 covers both the booking bit and the full-refresh bit; when both are clear
        // nothing is read or written.
        if ((dirtyFlags & 0x3l) != 0) {
                // Without a booking all eight values stay null. The number line then still becomes
                // "Booking #null" through string concatenation, and the commission is formatted
                // from a null argument.
                if (BookingDetails != null) {
                    // read BookingDetails.localId
                    bookingDetailsLocalId = BookingDetails.getLocalId();
                    // read BookingDetails.dateTime
                    bookingDetailsDateTime = BookingDetails.getDateTime();
                    // read BookingDetails.passengerName
                    bookingDetailsPassengerName = BookingDetails.getPassengerName();
                    // read BookingDetails.pickup
                    bookingDetailsPickup = BookingDetails.getPickup();
                    // read BookingDetails.dropOff
                    bookingDetailsDropOff = BookingDetails.getDropOff();
                    // read BookingDetails.vehicleTypeName
                    bookingDetailsVehicleTypeName = BookingDetails.getVehicleTypeName();
                    // read BookingDetails.paymentMethod
                    bookingDetailsPaymentMethod = BookingDetails.getPaymentMethod();
                    // read BookingDetails.totalCommission
                    bookingDetailsTotalCommission = BookingDetails.getTotalCommission();
                }
            // "Booking #" + BookingDetails.localId
            localIdString = ("Booking #") + (bookingDetailsLocalId);
            // @string/positiveBalance(BookingDetails.totalCommission)
            commissionString = this.bookingDetailCommission.getResources().getString(R.string.positiveBalance, bookingDetailsTotalCommission);
        }
        // Uses the same mask as above, so the views are written exactly when values were computed.
        // All eight are set together even if only one booking field changed.
        if ((dirtyFlags & 0x3l) != 0) {

            // TextViewBindingAdapter.setText leaves a view untouched when its text already equals
            // the new value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailCommission, commissionString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailDate, bookingDetailsDateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailDrop, bookingDetailsDropOff);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailLocalid, localIdString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailPassenger, bookingDetailsPassengerName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailPayment, bookingDetailsPaymentMethod);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailPickup, bookingDetailsPickup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingDetailVehicle, bookingDetailsVehicleTypeName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): BookingDetails
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentHistoryBookingDetailBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.fragment_history_booking_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the result through bind, which applies the tag
        // check.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.fragment_history_booking_detail, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBookingDetailBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise bind throws RuntimeException naming the
        // tag it found.
        if (!"layout/fragment_history_booking_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHistoryBookingDetailBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so refreshes come only from setBookingDetails and invalidateAll.
        return false;
    }
}
