/*
 * Holds direct references to the views of the fragment_history layout and keeps a one-bit dirty
 * state for them. A caller gets an instance through one of the inflate overloads or through bind,
 * which checks the root's layout tag before running the constructor. The constructor resolves
 * twelve slots with mapBindings, casts them into the public fields and then marks everything
 * dirty. Because the layout binds no variables, setVariable rejects every id and executeBindings
 * only clears the flag, so hasPendingBindings turns false after the first rebind and stays false
 * until invalidateAll runs again.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.R;

/**
 * Holds the views of the fragment_history layout. The layout binds no variables, so a rebind
 * only clears the dirty flag.
 */
public class FragmentHistoryBinding extends android.databinding.ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null here and resolves only the root
     * and the id table below.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Slot 0 is the root, found by its tag; the views with ids take slots 1 to 11.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each put ties a layout id to the index in the bindings array that the constructor later
        // reads, so an index changed here needs the matching cast in the constructor changed too.
        // For example, R.id.currentYearHistory maps to 10 and the constructor reads bindings[10]
        // as a Button.
        sViewsWithIds.put(R.id.emptyViewText, 1);
        sViewsWithIds.put(R.id.dates_recyclerview, 2);
        sViewsWithIds.put(R.id.history_list_recycler, 3);
        sViewsWithIds.put(R.id.bookings_label, 4);
        sViewsWithIds.put(R.id.earnings_label, 5);
        sViewsWithIds.put(R.id.emptyhistoryLayout, 6);
        sViewsWithIds.put(R.id.earnings_value_history, 7);
        sViewsWithIds.put(R.id.bookings_value_history, 8);
        sViewsWithIds.put(R.id.previousYearHistory, 9);
        sViewsWithIds.put(R.id.currentYearHistory, 10);
        sViewsWithIds.put(R.id.monthsRecyclerViewAccounts, 11);
    }
    
    public final android.widget.TextView bookingsLabel;
    public final android.widget.TextView bookingsValueHistory;
    public final android.widget.Button currentYearHistory;
    public final android.support.v7.widget.RecyclerView datesRecyclerview;
    public final android.widget.TextView earningsLabel;
    public final android.widget.TextView earningsValueHistory;
    public final android.widget.TextView emptyViewText;
    public final android.widget.LinearLayout emptyhistoryLayout;
    public final android.support.v7.widget.RecyclerView historyListRecycler;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before the
     * constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1;
    /**
     * The root LinearLayout, held privately; its tag is cleared in the constructor after
     * mapBindings has used it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView monthsRecyclerViewAccounts;
    public final android.widget.Button previousYearHistory;
    
    /**
     * Passes 0 to the superclass because the layout observes no fields. The 12 given to
     * mapBindings is the slot count: one root plus the eleven ids in sViewsWithIds.
     */
    public FragmentHistoryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.bookingsLabel = (android.widget.TextView) bindings[4];
        this.bookingsValueHistory = (android.widget.TextView) bindings[8];
        this.currentYearHistory = (android.widget.Button) bindings[10];
        this.datesRecyclerview = (android.support.v7.widget.RecyclerView) bindings[2];
        this.earningsLabel = (android.widget.TextView) bindings[5];
        this.earningsValueHistory = (android.widget.TextView) bindings[7];
        this.emptyViewText = (android.widget.TextView) bindings[1];
        this.emptyhistoryLayout = (android.widget.LinearLayout) bindings[6];
        this.historyListRecycler = (android.support.v7.widget.RecyclerView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag once it has been matched, and setRootTag then ties the root
        // view to this binding.
        this.mboundView0.setTag(null);
        this.monthsRecyclerViewAccounts = (android.support.v7.widget.RecyclerView) bindings[11];
        this.previousYearHistory = (android.widget.Button) bindings[9];
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which here only resets the flag.
        invalidateAll();
    }
    
    /**
     * Writes 0x1, the single flag this layout has, under the instance lock so it cannot interleave
     * with executeBindings, then asks the base class to schedule a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1l;
        }
        requestRebind();
    }
    
    /**
     * Returns true from construction until executeBindings runs, and again after each
     * invalidateAll; the flag is read under the same lock that writes it.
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
     * Returns false for every id because the layout declares no variables; the argument is
     * ignored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables in this layout.
        return false;
    }
    
    /**
     * Runs when a scheduled rebind executes and only zeroes mDirtyFlags, so hasPendingBindings
     * reports false afterwards.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // No bindings.
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil when the caller gives none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root when asked, and builds the
        // binding from the inflated view.
        return android.databinding.DataBindingUtil.<FragmentHistoryBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.fragment_history, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the layout tag is
        // checked the same way as for a view inflated elsewhere.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.fragment_history, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHistoryBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHistoryBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag written for fragment_history. Any other view, including one
        // with a null tag, makes bind throw RuntimeException before any slot is cast.
        if (!"layout/fragment_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHistoryBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered no observed fields, so there is never a field change to
        // handle.
        return false;
    }
}
