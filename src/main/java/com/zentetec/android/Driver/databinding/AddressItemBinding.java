/*
 * Binds a nullable BookingStop to an address row, putting the stop's title into addressTitle and
 * its stop summary into the second TextView under a RelativeLayout root. Callers get an instance
 * from inflate or bind, then hand over the stop with setStop or setVariable. Each of those marks a
 * bit in mDirtyFlags and asks for a rebind. The later executeBindings pass reads and clears the
 * bits and copies the text. The two paths share only mStop and mDirtyFlags, and the flags are
 * guarded by synchronizing on this.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;

public class AddressItemBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    public final android.widget.TextView addressTitle;
    /**
     * Bit 0x1 marks a new stop and bit 0x2 a full invalidate; starting at -1 sets every bit, so
     * hasPendingBindings already reports true before the constructor reaches invalidateAll.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @Nullable
    private com.zentetec.android.Driver.models.BookingStop mStop;
    
    public AddressItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the three tagged views by index: 0 is the root RelativeLayout, 1 the title and
        // 2 the summary; sViewsWithIds is null, so no id-only views are looked up.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.addressTitle = (android.widget.TextView) bindings[1];
        this.addressTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules a first pass so both TextViews reflect mStop, which is still null here and so
        // clears them.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs because 0x2 alone is enough: executeBindings tests the mask
            // 0x3, and either bit triggers a full refresh.
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the stop variable is accepted; any other id returns false, and an object that is
        // not a BookingStop makes the cast throw ClassCastException.
        if (BR.stop == variableId) {
            setStop((com.zentetec.android.Driver.models.BookingStop) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setStop(@Nullable com.zentetec.android.Driver.models.BookingStop Stop) {
        this.mStop = Stop;
        synchronized(this) {
            // ORing keeps a pending 0x2 from invalidateAll, and the bit is set before
            // requestRebind so the scheduled pass sees it.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.stop);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.BookingStop getStop() {
        return mStop;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setStop that lands during this pass sets a
            // fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stopStopSummary = null;
        com.zentetec.android.Driver.models.BookingStop stop = mStop;
        java.lang.String stopTitle = null;

        if ((dirtyFlags & 0x3l) != 0) {



                // With a null stop both strings stay null, and both TextViews are cleared.
                if (stop != null) {
                    // read stop.stopSummary
                    stopStopSummary = stop.getStopSummary();
                    // read stop.title
                    stopTitle = stop.title;
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addressTitle, stopTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stopStopSummary);
        }
    }
    /* flag mapping
        flag 0 (0x1L): stop
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static AddressItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AddressItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Variants with a parent go through DataBindingUtil, which inflates address_item into
        // root; the ones below inflate with no parent and check the view through bind.
        return android.databinding.DataBindingUtil.<AddressItemBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.address_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AddressItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AddressItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.address_item, null, false), bindingComponent);
    }
    @NonNull
    public static AddressItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AddressItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the address_item layout tag; any other view fails at once with
        // a RuntimeException that shows the tag it found.
        if (!"layout/address_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AddressItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields with super, so no field change ever
        // reaches this method.
        return false;
    }
}
