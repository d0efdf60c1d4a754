/*
 * Shows one booking and its list of stops on a single screen, with no two-way fields. Each setter
 * stores its object, sets its own dirty bit and asks for a rebind. executeBindings then reads
 * every booking getter into locals, formats the fare once and writes the texts only when the
 * booking bit or the full bit is set. It hands the address model's items and item binding to the
 * list adapter only when the address bit or the full bit is set. The two setters are independent,
 * so the booking and the stops can change in either order or alone. Neither object is observed, so
 * an edit inside a booking that is already set shows only after it is set again or the binding is
 * invalidated.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

/**
 * Binds the booking in progress to the activity_upcoming_booking layout (next-stop title, date,
 * pickup, drop off, fares, passenger, vehicle type, notes) and the address model's stops to the
 * address list. Dirty bits: 1 is the booking, 2 the address model, 4 a full rebind.
 */
public class ActivityUpcomingBookingBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        // There are no included layouts and no id-only views, so every view is reached through its
        // binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    public final android.widget.TextView fareCardTopValue;
    public final android.widget.TextView fareCardValue;
    public final android.widget.TextView fragmentMapStatus;
    /**
     * Every bit is set until the constructor's invalidateAll replaces this with 0x4.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private com.zentetec.android.Driver.models.AddressViewModel mAddressModel;
    @Nullable
    private com.zentetec.android.Driver.models.Booking mBooking;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.ListView upcomingAddressList;
    public final android.widget.TextView upcomingBookingDate;
    public final android.widget.TextView upcomingBookingDrop;
    public final android.widget.TextView upcomingBookingPickup;
    public final android.widget.TextView upcomingDriverNotes;
    public final android.widget.TextView upcomingPassengerName;
    public final android.widget.TextView upcomingVehicleType;
    
    public ActivityUpcomingBookingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are zero observed local fields, so neither the booking nor the address model gets
        // a change listener.
        super(bindingComponent, root, 0);
        // Slots 0 to 10: the root and the ten bound views, found by their tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.fareCardTopValue = (android.widget.TextView) bindings[2];
        this.fareCardTopValue.setTag(null);
        this.fareCardValue = (android.widget.TextView) bindings[6];
        this.fareCardValue.setTag(null);
        this.fragmentMapStatus = (android.widget.TextView) bindings[1];
        this.fragmentMapStatus.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing each binding tag keeps mapBindings from matching these views again; the root
        // gets its own tag from setRootTag.
        this.mboundView0.setTag(null);
        this.upcomingAddressList = (android.widget.ListView) bindings[10];
        this.upcomingAddressList.setTag(null);
        this.upcomingBookingDate = (android.widget.TextView) bindings[3];
        this.upcomingBookingDate.setTag(null);
        this.upcomingBookingDrop = (android.widget.TextView) bindings[5];
        this.upcomingBookingDrop.setTag(null);
        this.upcomingBookingPickup = (android.widget.TextView) bindings[4];
        this.upcomingBookingPickup.setTag(null);
        this.upcomingDriverNotes = (android.widget.TextView) bindings[9];
        this.upcomingDriverNotes.setTag(null);
        this.upcomingPassengerName = (android.widget.TextView) bindings[7];
        this.upcomingPassengerName.setTag(null);
        this.upcomingVehicleType = (android.widget.TextView) bindings[8];
        this.upcomingVehicleType.setTag(null);
        setRootTag(root);
        // This runs after every field is assigned, since the pass it schedules reads them all.
        invalidateAll();
    }
    
    /**
     * Setting 0x4 alone drops any pending bits, but 0x4 passes both the 0x5 and the 0x6 masks, so
     * both halves of the bind are redone.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4l;
        }
        requestRebind();
    }
    
    /**
     * Reports pending work until executeBindings clears the flags.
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
     * Routes the two BR ids to their setters. An unknown id returns false, and a value of the
     * wrong class throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.booking == variableId) {
            setBooking((com.zentetec.android.Driver.models.Booking) variable);
        } else if (BR.addressModel == variableId) {
            setAddressModel((com.zentetec.android.Driver.models.AddressViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    /**
     * Only bit 0x1 is set, so a new booking leaves the list adapter alone. A null booking clears
     * every booking text on the next pass.
     */
    public void setBooking(@Nullable com.zentetec.android.Driver.models.Booking Booking) {
        this.mBooking = Booking;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // This notifies listeners on this binding, not the views, that the booking variable
        // changed.
        notifyPropertyChanged(BR.booking);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.Booking getBooking() {
        return mBooking;
    }
    
    /**
     * Sets 0x2, so only the list part of executeBindings runs again and the booking texts stay as
     * they are.
     */
    public void setAddressModel(@Nullable com.zentetec.android.Driver.models.AddressViewModel AddressModel) {
        this.mAddressModel = AddressModel;
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(BR.addressModel);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.AddressViewModel getAddressModel() {
        return mAddressModel;
    }
    
    @Override
    protected void executeBindings() {
        // The flags are taken and zeroed in one locked step; bits set after this by another thread
        // wait for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, so a missing booking or model turns into null arguments
        // below.
        java.lang.String bookingNextStopTitle = null;
        java.lang.String bookingDateTime = null;
        java.lang.String bookingPickup = null;
        java.lang.String bookingDropOff = null;
        java.lang.String bookingInVoiceCost = null;
        java.lang.String fareString = null;
        java.lang.String bookingPassengerName = null;
        java.lang.String bookingVehicleTypeName = null;
        java.lang.String bookingDriverNotes = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.zentetec.android.Driver.models.BookingStop> addressModelItemBinding = null;
        android.databinding.ObservableList<com.zentetec.android.Driver.models.BookingStop> addressModelItems = null;
        com.zentetec.android.Driver.models.Booking booking = mBooking;
        com.zentetec.android.Driver.models.AddressViewModel addressModel = mAddressModel;

        // Example: setBooking leaves 0x1. Since 0x1 & 0x5 is 1, this block runs, while 0x1 & 0x6
        // is 0, so the list below is skipped.
        if ((dirtyFlags & 0x5l) != 0) {
                // The fare string is built outside this null check, so with no booking the format
                // call receives a null cost.
                if (booking != null) {
                    // read booking.nextStopTitle
                    bookingNextStopTitle = booking.getNextStopTitle();
                    // read booking.dateTime
                    bookingDateTime = booking.getDateTime();
                    // read booking.pickup
                    bookingPickup = booking.getPickup();
                    // read booking.dropOff
                    bookingDropOff = booking.getDropOff();
                    // read booking.inVoiceCost
                    bookingInVoiceCost = booking.getInVoiceCost();
                    // read booking.passengerName
                    bookingPassengerName = booking.getPassengerName();
                    // read booking.vehicleTypeName
                    bookingVehicleTypeName = booking.getVehicleTypeName();
                    // read booking.driverNotes
                    bookingDriverNotes = booking.getDriverNotes();
                }
            // @string/positiveBalance(booking.inVoiceCost), shown in both fare cards
            fareString = this.fareCardValue.getResources().getString(R.string.positiveBalance, bookingInVoiceCost);
        }
        // Example: setAddressModel leaves 0x2. Since 0x2 & 0x6 is 2, the item list and binding are
        // read, and since 0x2 & 0x5 is 0, the booking texts stay.
        if ((dirtyFlags & 0x6l) != 0) {
                if (addressModel != null) {
                    // read addressModel.itemBinding
                    addressModelItemBinding = addressModel.itemBinding;
                    // read addressModel.items
                    addressModelItems = addressModel.items;
                }
        }
        // Both fare views get the same formatted string, and each of the other seven views gets
        // one getter value as it is.
        if ((dirtyFlags & 0x5l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.fareCardTopValue, fareString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fareCardValue, fareString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentMapStatus, bookingNextStopTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingBookingDate, bookingDateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingBookingDrop, bookingDropOff);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingBookingPickup, bookingPickup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingDriverNotes, bookingDriverNotes);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingPassengerName, bookingPassengerName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.upcomingVehicleType, bookingVehicleTypeName);
        }
        if ((dirtyFlags & 0x6l) != 0) {

            // app:items and app:itemBinding. The adapter follows changes to an ObservableList
            // itself; a null itemBinding throws, as the library requires one.
            me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters.setAdapter(this.upcomingAddressList, addressModelItemBinding, (java.lang.Integer)null, addressModelItems, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter)null, 0, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter.ItemIsEnabled)null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): booking
        flag 1 (0x2L): addressModel
        flag 2 (0x4L): null
    flag mapping end*/
    
    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This uses the default component and leaves the work to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates under the given parent, so the root's layout params come from
        // it; attachToRoot decides whether the root is added to that parent.
        return android.databinding.DataBindingUtil.<ActivityUpcomingBookingBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.activity_upcoming_booking, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityUpcomingBookingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // There is no parent here, so the root gets no layout params from one; bind then checks
        // its tag.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.activity_upcoming_booking, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityUpcomingBookingBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityUpcomingBookingBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_upcoming_booking carries this tag; any other view
        // throws RuntimeException before a binding is built.
        if (!"layout/activity_upcoming_booking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUpcomingBookingBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here: a new booking or model comes through its setter.
        return false;
    }
}
