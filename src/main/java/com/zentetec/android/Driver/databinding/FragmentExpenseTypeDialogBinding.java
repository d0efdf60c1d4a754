/*
 * Feeds a list view from a view model's observable list of expense types. setViewModel stores the
 * model, sets bit 0x1 and asks for a rebind. executeBindings then reads the model's items and
 * itemBinding and passes both to the collection adapter. Only the reference to the model drives
 * this class: replacing the model rebinds, while changes inside the model itself are not observed
 * here. The four id-only views are assigned in the constructor and touched nowhere else.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

/**
 * Binds an ExpenseTypeViewModel to the fragment_expense_type_dialog layout: its items fill the
 * type list, one item_expense_type row each, as its itemBinding says. The title, amount field and
 * buttons are only exposed as fields.
 */
public class FragmentExpenseTypeDialogBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Slots 0 and 1 are the root and the bound list; the views with only an id take 2 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers decide the casts in the constructor: 2 is the title, 3 the amount, 4
        // cancel and 5 add.
        sViewsWithIds.put(R.id.expense_type_title, 2);
        sViewsWithIds.put(R.id.expense_amount, 3);
        sViewsWithIds.put(R.id.expense_cancel_btn, 4);
        sViewsWithIds.put(R.id.expense_add_btn, 5);
    }
    
    public final android.widget.Button expenseAddBtn;
    public final android.widget.EditText expenseAmount;
    public final android.widget.Button expenseCancelBtn;
    public final android.widget.ListView expenseTypeList;
    public final android.widget.TextView expenseTypeTitle;
    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full refresh.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private com.zentetec.android.Driver.models.ExpenseTypeViewModel mViewModel;
    
    public FragmentExpenseTypeDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are no observed fields, so the view model gets no change listener.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.expenseAddBtn = (android.widget.Button) bindings[5];
        // Id-only views have no binding tag, so only the list and the root have their tags
        // cleared.
        this.expenseAmount = (android.widget.EditText) bindings[3];
        this.expenseCancelBtn = (android.widget.Button) bindings[4];
        this.expenseTypeList = (android.widget.ListView) bindings[1];
        this.expenseTypeList.setTag(null);
        this.expenseTypeTitle = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after every field is set, since the pass it schedules reads them.
        invalidateAll();
    }
    
    /**
     * Pending bits are replaced by 0x2, which passes the 0x3 mask on its own, so nothing pending
     * is lost.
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
     * Unknown ids return false; a value that is not an ExpenseTypeViewModel throws
     * ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zentetec.android.Driver.models.ExpenseTypeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    /**
     * Setting a new model, or null, sets 0x1, and the next pass hands the list adapter that
     * model's items and itemBinding, or nulls.
     */
    public void setViewModel(@Nullable com.zentetec.android.Driver.models.ExpenseTypeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // This notifies the binding's own observers, not the list, of the new variable.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.ExpenseTypeViewModel getViewModel() {
        return mViewModel;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setViewModel during this pass is
        // picked up by the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.zentetec.android.Driver.models.ExpenseType> viewModelItemBinding = null;
        android.databinding.ObservableList<com.zentetec.android.Driver.models.ExpenseType> viewModelItems = null;
        com.zentetec.android.Driver.models.ExpenseTypeViewModel viewModel = mViewModel;

        // Example: after setViewModel the flags are 0x1, and 0x1 & 0x3 is 1, so the list and
        // binding are read. After invalidateAll, 0x2 & 0x3 is 2, so the same happens.
        if ((dirtyFlags & 0x3l) != 0) {
                if (viewModel != null) {
                    // read viewModel.itemBinding
                    viewModelItemBinding = viewModel.itemBinding;
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {

            // app:items and app:itemBinding. The adapter follows changes to the ObservableList
            // itself; a null itemBinding throws, as the library requires one.
            me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters.setAdapter(this.expenseTypeList, viewModelItemBinding, (java.lang.Integer)null, viewModelItems, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter)null, 0, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingListViewAdapter.ItemIsEnabled)null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static FragmentExpenseTypeDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This uses the default component and leaves the work to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExpenseTypeDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated under the given parent, which supplies the root's layout params;
        // attachToRoot decides whether the root is added to it.
        return android.databinding.DataBindingUtil.<FragmentExpenseTypeDialogBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.fragment_expense_type_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentExpenseTypeDialogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExpenseTypeDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // There is no parent, so the root gets no layout params from one; bind then checks its
        // tag.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.fragment_expense_type_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentExpenseTypeDialogBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExpenseTypeDialogBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of fragment_expense_type_dialog carries this tag; any other view throws
        // RuntimeException.
        if (!"layout/fragment_expense_type_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExpenseTypeDialogBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, since nothing is registered for change callbacks.
        return false;
    }
}
