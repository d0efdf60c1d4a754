/*
 * Binds a Driver profile and a current vehicle name onto the views of the fragment_profile layout,
 * and exposes the layout's views as public fields. The static bind and inflate methods build an
 * instance whose constructor maps the view tree into a 30-slot array, keeps a reference to each
 * view, and calls invalidateAll to schedule the first pass. The setters store a value, set a bit
 * in mDirtyFlags under the object lock and request a rebind. executeBindings later reads and
 * clears those bits and writes only the text views whose inputs changed. The Driver is also
 * registered as an observed field, so onFieldChange can mark it dirty.
 */
package com.zentetec.android.Driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.Driver;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentProfileBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 6 to 29 of the bindings array, filled in the static block; slots 0 to
     * 5 hold the views found by their binding tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageButton ChangeEmailBtn;
    @NonNull
    public final ImageButton aboutBtn;
    @NonNull
    public final ConstraintLayout aboutView;
    @NonNull
    public final TextView addressLabel;
    @NonNull
    public final TextView appVersionName;
    @NonNull
    public final TextView carRegLabel;
    @NonNull
    public final ImageButton changePasswordBtn;
    @NonNull
    public final ConstraintLayout changePasswordView;
    @NonNull
    public final Button customerSupport;
    @NonNull
    public final TextView driverName;
    @NonNull
    public final ConstraintLayout editNotificationMailView;
    @NonNull
    public final TextView emailLabel;
    @NonNull
    public final ImageButton helpsupportBtn;
    @NonNull
    public final ConstraintLayout helpsupportView;
    @NonNull
    public final ImageButton manageBtn;
    @NonNull
    public final ConstraintLayout manageVehicleView;
    /**
     * Bit 1 marks the driver profile, bit 2 the vehicle name and bit 4 a full invalidation; every
     * read and write of this field happens while holding this object's lock.
     */
    private long mDirtyFlags;
    @Nullable
    private String mCurrentVehicleName;
    @Nullable
    private Driver mDriverProfile;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final TextView newVehicleNameReg;
    @NonNull
    public final ConstraintLayout profileFragmentRoot;
    @NonNull
    public final CircleImageView profileUserAvatar;
    @NonNull
    public final Button signout;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView13;
    @NonNull
    public final TextView textView14;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView vehicleNameLabel;
    @NonNull
    public final ImageView view13;
    @NonNull
    public final View view19;

    /**
     * Replaces all pending bits with bit 4, which both masks in executeBindings (5 and 6) include,
     * so the next pass rewrites every bound text view.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    /**
     * True while any bit is set by invalidateAll, a setter or onFieldChange and not yet consumed
     * by executeBindings.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Dispatches a variable by its BR id to the typed setter and returns false for ids this layout
     * does not use; a value of the wrong type fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.driverProfile == variableId) {
            this.setDriverProfile((Driver) variable);
        } else if (BR.currentVehicleName == variableId) {
            this.setCurrentVehicleName((String) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setDriverProfile(@Nullable Driver DriverProfile) {
        // Registers the new Driver as observed local field 0, so later change notifications from
        // it reach onFieldChange.
        this.updateRegistration(0, DriverProfile);
        this.mDriverProfile = DriverProfile;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.driverProfile);
        super.requestRebind();
    }

    @Nullable
    public Driver getDriverProfile() {
        return this.mDriverProfile;
    }

    /**
     * Unlike the profile, the String is not registered for observation, so newVehicleNameReg
     * changes only through this setter or invalidateAll.
     */
    public void setCurrentVehicleName(@Nullable String CurrentVehicleName) {
        this.mCurrentVehicleName = CurrentVehicleName;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.currentVehicleName);
        super.requestRebind();
    }

    @Nullable
    public String getCurrentVehicleName() {
        return this.mCurrentVehicleName;
    }

    /**
     * Routes notifications from observed fields by local id; id 0 is the driver profile registered
     * in setDriverProfile, and any other id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeDriverProfile((Driver) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDriverProfile(Driver DriverProfile, int fieldId) {
        // Only a whole-object notification (BR._all) marks bit 1 and returns true; a notification
        // for a single Driver property returns false and sets no dirty bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        String stringMobile = null;
        String stringName = null;
        String stringEmail = null;
        String stringFullAddress = null;
        // Takes a snapshot of the bits and clears them under the lock, so a setter that runs
        // during this pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Driver DriverProfile = this.mDriverProfile;
        String CurrentVehicleName = this.mCurrentVehicleName;
        // Mask 5 covers bits 1 and 4; with a null profile the four strings stay null and the
        // profile text views are given null. Example: after only setCurrentVehicleName the flags
        // are 2, 2 & 5 is 0, and this block is skipped.
        if ((dirtyFlags & 5L) != 0L) {
            if (DriverProfile != null) {
                stringMobile = DriverProfile.getMobile();
                stringName = DriverProfile.getName();
                stringEmail = DriverProfile.getEmail();
                stringFullAddress = DriverProfile.getFullAddress();
            }
        }

        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.driverName, stringName);
            TextViewBindingAdapter.setText(this.textView11, stringMobile);
            TextViewBindingAdapter.setText(this.textView12, stringFullAddress);
            TextViewBindingAdapter.setText(this.textView2, stringEmail);
        }

        // Mask 6 covers bits 2 and 4, so the vehicle name is written after setCurrentVehicleName
        // or invalidateAll; for flags 2, 2 & 6 is 2 and the view is updated.
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.newVehicleNameReg, CurrentVehicleName);
        }
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates through DataBindingUtil, which adds the view to root when attachToRoot is true and
     * returns the binding for it.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and binds the result, so the returned root is not attached to any
     * ViewGroup.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view tagged layout/fragment_profile_0 is accepted; any other view, including
        // one with a null tag, throws a RuntimeException before any child is cast.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentProfileBinding(bindingComponent, view);
        }
    }

    static {
        // Slot numbers here must match the casts in the constructor, since each field reads its
        // view from the slot given for its ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_fragment_root, 6);
        sViewsWithIds.put(R.id.view13, 7);
        sViewsWithIds.put(R.id.profileUserAvatar, 8);
        sViewsWithIds.put(R.id.editNotificationMailView, 9);
        sViewsWithIds.put(R.id.emailLabel, 10);
        sViewsWithIds.put(R.id.ChangeEmailBtn, 11);
        sViewsWithIds.put(R.id.changePasswordView, 12);
        sViewsWithIds.put(R.id.addressLabel, 13);
        sViewsWithIds.put(R.id.changePasswordBtn, 14);
        sViewsWithIds.put(R.id.customerSupport, 15);
        sViewsWithIds.put(R.id.manageVehicleView, 16);
        sViewsWithIds.put(R.id.manageBtn, 17);
        sViewsWithIds.put(R.id.textView13, 18);
        sViewsWithIds.put(R.id.helpsupportView, 19);
        sViewsWithIds.put(R.id.vehicleNameLabel, 20);
        sViewsWithIds.put(R.id.helpsupportBtn, 21);
        sViewsWithIds.put(R.id.textView14, 22);
        sViewsWithIds.put(R.id.aboutView, 23);
        sViewsWithIds.put(R.id.carRegLabel, 24);
        sViewsWithIds.put(R.id.aboutBtn, 25);
        sViewsWithIds.put(R.id.textView10, 26);
        sViewsWithIds.put(R.id.view19, 27);
        sViewsWithIds.put(R.id.signout, 28);
        sViewsWithIds.put(R.id.app_version_name, 29);
    }

    public FragmentProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields, matching the single Driver registration in
        // setDriverProfile.
        super(bindingComponent, root, 1);
        // Starts with every bit set, but invalidateAll at the end of the constructor replaces this
        // with bit 4.
        this.mDirtyFlags = -1L;
        // Collects 30 views: tagged bound views in slots 0 to 5 and ID-mapped views in slots 6 to
        // 29; each cast below expects the slot to hold the type named.
        Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.ChangeEmailBtn = (ImageButton) bindings[11];
        this.aboutBtn = (ImageButton) bindings[25];
        this.aboutView = (ConstraintLayout) bindings[23];
        this.addressLabel = (TextView) bindings[13];
        this.appVersionName = (TextView) bindings[29];
        this.carRegLabel = (TextView) bindings[24];
        this.changePasswordBtn = (ImageButton) bindings[14];
        this.changePasswordView = (ConstraintLayout) bindings[12];
        this.customerSupport = (Button) bindings[15];
        this.driverName = (TextView) bindings[4];
        // Clears the binding tag used to locate this view, as is done for each view that
        // executeBindings writes.
        this.driverName.setTag(null);
        this.editNotificationMailView = (ConstraintLayout) bindings[9];
        this.emailLabel = (TextView) bindings[10];
        this.helpsupportBtn = (ImageButton) bindings[21];
        this.helpsupportView = (ConstraintLayout) bindings[19];
        this.manageBtn = (ImageButton) bindings[17];
        this.manageVehicleView = (ConstraintLayout) bindings[16];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.newVehicleNameReg = (TextView) bindings[5];
        this.newVehicleNameReg.setTag(null);
        this.profileFragmentRoot = (ConstraintLayout) bindings[6];
        this.profileUserAvatar = (CircleImageView) bindings[8];
        this.signout = (Button) bindings[28];
        this.textView10 = (TextView) bindings[26];
        this.textView11 = (TextView) bindings[2];
        this.textView11.setTag(null);
        this.textView12 = (TextView) bindings[3];
        this.textView12.setTag(null);
        this.textView13 = (TextView) bindings[18];
        this.textView14 = (TextView) bindings[22];
        this.textView2 = (TextView) bindings[1];
        this.textView2.setTag(null);
        this.vehicleNameLabel = (TextView) bindings[20];
        this.view13 = (ImageView) bindings[7];
        this.view19 = (View) bindings[27];
        // Stores this binding on the root view before the first pass is scheduled, so views show
        // null text until variables are set.
        this.setRootTag(root);
        this.invalidateAll();
    }
}
