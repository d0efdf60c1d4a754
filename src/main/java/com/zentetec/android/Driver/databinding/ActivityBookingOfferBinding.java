/*
 * Holds the views of the booking offer layout and fills them from one Booking. The constructor
 * maps the tagged views; invalidateAll and setBooking then set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the object's lock, reads the
 * booking's fields and writes them into the views, passing the map image to
 * NewBookingOfferActivity.loadImage. The static inflate and bind methods create instances, and
 * bind accepts only a view inflated from this layout.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

/**
 * Binds the offered Booking to the activity_booking_offer layout: map image, date and time,
 * passenger, pickup, drop off, vehicle type and fare.
 */
public class ActivityBookingOfferBinding extends android.databinding.ViewDataBinding {
    /**
     * Both stay null: the layout includes no other layouts and has no views found by id alone, so
     * mapBindings works from tags only.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    /**
     * Starts at -1 with every bit set. Bit 0x1 marks a new booking and bit 0x2 a full refresh.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private com.zentetec.android.Driver.models.Booking mBooking;
    /**
     * The root view, kept so its binding tag can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView offerDateTime;
    public final android.widget.TextView offerDropOff;
    public final android.widget.TextView offerFare;
    public final android.widget.ImageView offerMapImage;
    public final android.widget.TextView offerPassengerName;
    public final android.widget.TextView offerPickup;
    public final android.widget.TextView offerVehicleType;
    
    public ActivityBookingOfferBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable local fields, which is why onFieldChange has nothing to watch.
        super(bindingComponent, root, 0);
        // Slots 0 to 7: the root and the seven bound views, found by their tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each view's binding tag is cleared once the view has been mapped into its field.
        this.mboundView0.setTag(null);
        this.offerDateTime = (android.widget.TextView) bindings[2];
        this.offerDateTime.setTag(null);
        this.offerDropOff = (android.widget.TextView) bindings[5];
        this.offerDropOff.setTag(null);
        this.offerFare = (android.widget.TextView) bindings[7];
        this.offerFare.setTag(null);
        this.offerMapImage = (android.widget.ImageView) bindings[1];
        this.offerMapImage.setTag(null);
        this.offerPassengerName = (android.widget.TextView) bindings[3];
        this.offerPassengerName.setTag(null);
        this.offerPickup = (android.widget.TextView) bindings[4];
        this.offerPickup.setTag(null);
        this.offerVehicleType = (android.widget.TextView) bindings[6];
        this.offerVehicleType.setTag(null);
        // Ties this binding to the root so the view can later hand back its binding.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills the views even before a booking is set,
        // using null values.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced; nothing is lost, because
            // executeBindings treats 0x1 and 0x2 alike through the mask 0x3.
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any set bit until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the booking variable is known; any other id returns false, and a non-Booking object
        // for this id throws ClassCastException.
        if (BR.booking == variableId) {
            setBooking((com.zentetec.android.Driver.models.Booking) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setBooking(@Nullable com.zentetec.android.Driver.models.Booking Booking) {
        // No equality check: setting the same booking again still marks it dirty and schedules a
        // rebind.
        this.mBooking = Booking;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.booking);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.Booking getBooking() {
        return mBooking;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setBooking that lands during
        // binding sets a fresh bit and causes another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bookingImageUrl = null;
        java.lang.String bookingDateTime = null;
        java.lang.String bookingPassengerName = null;
        java.lang.String bookingPickup = null;
        java.lang.String bookingDropOff = null;
        java.lang.String bookingVehicleTypeName = null;
        java.lang.String bookingInVoiceCost = null;
        java.lang.String fareString = null;
        // Read once, so every value below comes from the same booking even if setBooking runs
        // meanwhile.
        com.zentetec.android.Driver.models.Booking booking = mBooking;

        // Either bit triggers a full read; with a null booking every field string stays null.
        if ((dirtyFlags & 0x3l) != 0) {
                if (booking != null) {
                    // read booking.imageUrl
                    bookingImageUrl = booking.getImageUrl();
                    // read booking.dateTime
                    bookingDateTime = booking.getDateTime();
                    // read booking.passengerName
                    bookingPassengerName = booking.getPassengerName();
                    // read booking.pickup
                    bookingPickup = booking.getPickup();
                    // read booking.dropOff
                    bookingDropOff = booking.getDropOff();
                    // read booking.vehicleTypeName
                    bookingVehicleTypeName = booking.getVehicleTypeName();
                    // read booking.inVoiceCost
                    bookingInVoiceCost = booking.getInVoiceCost();
                }
            // @string/positiveBalance(booking.inVoiceCost)
            fareString = this.offerFare.getResources().getString(R.string.positiveBalance, bookingInVoiceCost);
        }
        if ((dirtyFlags & 0x3l) != 0) {

            // Receives the URL even when it is null, as it is for a null booking.
            com.zentetec.android.Driver.activities.NewBookingOfferActivity.loadImage(this.offerMapImage, bookingImageUrl);
            // TextViewBindingAdapter.setText leaves a view alone when its text already equals the
            // new value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerDateTime, bookingDateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerDropOff, bookingDropOff);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerFare, fareString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerPassengerName, bookingPassengerName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerPickup, bookingPickup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.offerVehicleType, bookingVehicleTypeName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): booking
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static ActivityBookingOfferBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component through to the four-argument form.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBookingOfferBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityBookingOfferBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.activity_booking_offer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityBookingOfferBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBookingOfferBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks and binds the result through bind.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.activity_booking_offer, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityBookingOfferBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityBookingOfferBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must name this layout, so a view inflated from another layout fails here,
        // with its tag in the message.
        if (!"layout/activity_booking_offer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBookingOfferBinding(bindingComponent, view);
    }

    /**
     * Returning false tells the base class that no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Booking is not observable, so nothing is watched.
        return false;
    }
}
