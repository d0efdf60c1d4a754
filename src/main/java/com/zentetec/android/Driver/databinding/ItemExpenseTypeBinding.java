/*
 * Writes the ExpenseName of an ExpenseType into the single text view of the item_expense_type
 * layout, a LinearLayout holding one TextView. setItem stores the item, sets dirty bit 1 and
 * requests a rebind; invalidateAll sets bit 2, and executeBindings consumes either bit to update
 * the text. The item is not registered for observation, so edits to its fields appear only after
 * setItem or invalidateAll is called again.
 */
package com.zentetec.android.Driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.models.ExpenseType;

public class ItemExpenseTypeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ID-mapped views exist, so only the two tagged views are bound and the bindings array has
     * two slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 marks a new item and bit 2 a full invalidation; mask 3 in executeBindings tests both.
     */
    private long mDirtyFlags;
    @Nullable
    private ExpenseType mItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns false for every id other than BR.item; a value for that id that is not an
     * ExpenseType throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            this.setItem((ExpenseType) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(@Nullable ExpenseType Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Nullable
    public ExpenseType getItem() {
        return this.mItem;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        String stringExpenseName = null;
        // Snapshots and clears the bits under the lock, so a setItem call during this pass leaves
        // its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ExpenseType Item = this.mItem;
        // Reads the public ExpenseName field directly, and a null item leaves the text null.
        // Example: after invalidateAll the flags are 2, 2 & 3 is nonzero, and the text is
        // rewritten.
        if ((dirtyFlags & 3L) != 0L) {
            if (Item != null) {
                stringExpenseName = Item.ExpenseName;
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, stringExpenseName);
        }
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_expense_type, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_expense_type, null, false), bindingComponent);
    }

    @NonNull
    public static ItemExpenseTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemExpenseTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without the tag layout/item_expense_type_0, including one with a null tag, throws
        // a RuntimeException instead of being bound.
        if (!"layout/item_expense_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ItemExpenseTypeBinding(bindingComponent, view);
        }
    }

    /**
     * Always false, because the constructor declares zero observed fields and setItem registers
     * nothing.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public ItemExpenseTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Maps the tagged LinearLayout to slot 0 and the TextView to slot 1; the tags are then
        // cleared and the first pass is scheduled by invalidateAll.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
}
