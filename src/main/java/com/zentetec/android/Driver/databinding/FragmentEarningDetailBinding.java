/*
 * Fills three text views from one earning record and hands the other two views to callers as
 * fields. setEarningDetail stores the record, marks it dirty and asks for a rebind.
 * executeBindings then reads date, description and amount and writes all three texts, formatting
 * the amount through a string resource. The record is not observed, so a change inside it shows
 * only after the record is set again or invalidateAll runs. No method here touches the empty text
 * or the PDF button after the constructor assigns them.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

/**
 * Binds one EarningDetail to the fragment_earning_detail layout: date, period and amount. The
 * empty text and the PDF button are only exposed as fields.
 */
public class FragmentEarningDetailBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Slots 0 to 3 are the root and the three bound views, found by their tags; the views
        // with only an id take slots 4 and 5.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must match the casts in the constructor: slot 4 is the empty text and
        // slot 5 the button.
        sViewsWithIds.put(R.id.earning_detail_empty_text, 4);
        sViewsWithIds.put(R.id.earning_detail_pdf_btn, 5);
    }
    
    public final android.widget.TextView earningDetailAmount;
    public final android.widget.TextView earningDetailDate;
    public final android.widget.TextView earningDetailDescription;
    public final android.widget.TextView earningDetailEmptyText;
    public final android.widget.Button earningDetailPdfBtn;
    /**
     * Bit 0x1 marks a new earning detail and bit 0x2 a full refresh.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private com.zentetec.android.Driver.models.EarningDetail mEarningDetail;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    
    public FragmentEarningDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are no observed fields, so the earning detail gets no change listener.
        super(bindingComponent, root, 0);
        // Six slots in all: four are found by binding tag and two by id, as set up in the static
        // block.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.earningDetailAmount = (android.widget.TextView) bindings[3];
        this.earningDetailAmount.setTag(null);
        this.earningDetailDate = (android.widget.TextView) bindings[1];
        this.earningDetailDate.setTag(null);
        this.earningDetailDescription = (android.widget.TextView) bindings[2];
        this.earningDetailDescription.setTag(null);
        // Views found by id carry no binding tag, so, unlike the tagged views, they have no tag to
        // clear.
        this.earningDetailEmptyText = (android.widget.TextView) bindings[4];
        this.earningDetailPdfBtn = (android.widget.Button) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass once all views are assigned.
        invalidateAll();
    }
    
    /**
     * Pending bits are replaced by 0x2, which passes the 0x3 mask on its own, so a pending 0x1
     * adds nothing.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }
    
    /**
     * Stays true until executeBindings zeroes the flags.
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
     * Unknown ids return false; a value that is not an EarningDetail throws ClassCastException at
     * the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.earningDetail == variableId) {
            setEarningDetail((com.zentetec.android.Driver.models.EarningDetail) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    /**
     * A null record is allowed: the next pass writes null date and description and formats the
     * amount with an empty string.
     */
    public void setEarningDetail(@Nullable com.zentetec.android.Driver.models.EarningDetail EarningDetail) {
        this.mEarningDetail = EarningDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // This notifies the binding's own observers of the new variable.
        notifyPropertyChanged(BR.earningDetail);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.EarningDetail getEarningDetail() {
        return mEarningDetail;
    }
    
    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the lock, so a set that lands after the snapshot is
        // kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String earningDetailDateString = null;
        java.lang.String earningDetailDescriptionString = null;
        java.lang.String earningDetailAmountString = null;
        java.lang.String amountString = null;
        com.zentetec.android.Driver.models.EarningDetail earningDetail = mEarningDetail;

        // Example: setEarningDetail leaves 0x1 and invalidateAll leaves 0x2. Each passes the 0x3
        // mask, so both lead to the same refresh of all three texts.
        if ((dirtyFlags & 0x3l) != 0) {
                // Only the amount gets a fallback. With a null record or a null amount, the
                // resource is formatted with an empty string, while a null date or description
                // goes to setText as it is.
                if (earningDetail != null) {
                    // read earningDetail.date
                    earningDetailDateString = earningDetail.getDate();
                    // read earningDetail.description
                    earningDetailDescriptionString = earningDetail.getDescription();
                    // read earningDetail.amount
                    earningDetailAmountString = earningDetail.getAmount();
                }
            // @string/positiveBalance(earningDetail.amount ?? "")
            amountString = this.earningDetailAmount.getResources().getString(R.string.positiveBalance, earningDetailAmountString != null ? earningDetailAmountString : "");
        }
        if ((dirtyFlags & 0x3l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.earningDetailAmount, amountString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.earningDetailDate, earningDetailDateString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.earningDetailDescription, earningDetailDescriptionString);
        }
    }
    /* flag mapping
        flag 0 (0x1L): earningDetail
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static FragmentEarningDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This uses the default component and leaves the work to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEarningDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated under the given parent, which supplies the root's layout params;
        // attachToRoot decides whether the root is added to it.
        return android.databinding.DataBindingUtil.<FragmentEarningDetailBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.fragment_earning_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEarningDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEarningDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // There is no parent, so the root gets no layout params from one, and the tag check in
        // bind still runs.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.fragment_earning_detail, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentEarningDetailBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEarningDetailBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of fragment_earning_detail carries this tag; any other view throws
        // RuntimeException.
        if (!"layout/fragment_earning_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEarningDetailBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every call, and the record is never registered, so no rebind starts
        // from here.
        return false;
    }
}
