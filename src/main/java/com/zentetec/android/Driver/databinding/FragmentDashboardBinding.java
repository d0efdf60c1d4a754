/*
 * Binds a nullable DashboardStats to the dashboard's ScrollView root, writing the week number,
 * start and end dates, booking count, shift time and earnings into six TextViews. The other views
 * with ids (buttons, bar chart, list, headings, image) are only exposed as public fields for
 * callers to drive. setDashboardStats or setVariable stores the model and sets bit 0x1 of
 * mDirtyFlags, while invalidateAll sets 0x2. executeBindings then takes and clears the flags,
 * walks from dashboardStats to its totals, and pushes the resulting strings to the views.
 * Instances come from the inflate and bind factories, which require the fragment_dashboard layout
 * tag on the root view.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

public class FragmentDashboardBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Maps each id-only view to its slot in the bindings array: slots 7 to 21 follow the root
        // at 0 and the six bound TextViews at 1 to 6. A view added to the layout needs an entry
        // here and a larger count in mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.emptylinearLayout, 7);
        sViewsWithIds.put(R.id.emptyViewText, 8);
        sViewsWithIds.put(R.id.dashboard_root_layout, 9);
        sViewsWithIds.put(R.id.dashboard_brand_img_bg, 10);
        sViewsWithIds.put(R.id.dash_prev, 11);
        sViewsWithIds.put(R.id.dash_next, 12);
        sViewsWithIds.put(R.id.hifun, 13);
        sViewsWithIds.put(R.id.bookings, 14);
        sViewsWithIds.put(R.id.time_online, 15);
        sViewsWithIds.put(R.id.earnings, 16);
        sViewsWithIds.put(R.id.mpcharts, 17);
        sViewsWithIds.put(R.id.earnings_graph, 18);
        sViewsWithIds.put(R.id.day_breakdown, 19);
        sViewsWithIds.put(R.id.listview_heading, 20);
        sViewsWithIds.put(R.id.dashboard_listview, 21);
    }
    
    public final android.widget.TextView bookings;
    public final android.widget.TextView bookingsValue;
    public final android.widget.ImageButton dashNext;
    public final android.widget.ImageButton dashPrev;
    public final android.widget.ImageView dashboardBrandImgBg;
    public final android.widget.ListView dashboardListview;
    public final android.support.constraint.ConstraintLayout dashboardRootLayout;
    public final android.widget.TextView dayBreakdown;
    public final android.widget.TextView earnings;
    public final android.widget.TextView earningsGraph;
    public final android.widget.TextView earningsValue;
    public final android.widget.TextView emptyViewText;
    public final android.widget.LinearLayout emptylinearLayout;
    public final android.widget.TextView fromDate;
    public final android.widget.TextView hifun;
    public final android.widget.RelativeLayout listviewHeading;
    /**
     * Bit 0x1 marks a new DashboardStats and 0x2 a full invalidate; -1 sets every bit, so a pass
     * is pending from construction.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private com.zentetec.android.Driver.models.DashboardStats mDashboardStats;
    @NonNull
    private final android.widget.ScrollView mboundView0;
    public final com.github.mikephil.charting.charts.BarChart mpcharts;
    public final android.widget.TextView timeOnline;
    public final android.widget.TextView timeOnlineValue;
    public final android.widget.TextView toDate;
    public final android.widget.TextView weekInfo;
    
    public FragmentDashboardBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twenty-two slots hold the root, six bound views and fifteen id-only views; each cast
        // below depends on that index layout, so reordering sViewsWithIds without updating these
        // lines breaks the casts.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.bookings = (android.widget.TextView) bindings[14];
        this.bookingsValue = (android.widget.TextView) bindings[4];
        this.bookingsValue.setTag(null);
        this.dashNext = (android.widget.ImageButton) bindings[12];
        this.dashPrev = (android.widget.ImageButton) bindings[11];
        this.dashboardBrandImgBg = (android.widget.ImageView) bindings[10];
        this.dashboardListview = (android.widget.ListView) bindings[21];
        this.dashboardRootLayout = (android.support.constraint.ConstraintLayout) bindings[9];
        this.dayBreakdown = (android.widget.TextView) bindings[19];
        this.earnings = (android.widget.TextView) bindings[16];
        this.earningsGraph = (android.widget.TextView) bindings[18];
        this.earningsValue = (android.widget.TextView) bindings[6];
        this.earningsValue.setTag(null);
        this.emptyViewText = (android.widget.TextView) bindings[8];
        this.emptylinearLayout = (android.widget.LinearLayout) bindings[7];
        this.fromDate = (android.widget.TextView) bindings[2];
        this.fromDate.setTag(null);
        this.hifun = (android.widget.TextView) bindings[13];
        this.listviewHeading = (android.widget.RelativeLayout) bindings[20];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mpcharts = (com.github.mikephil.charting.charts.BarChart) bindings[17];
        this.timeOnline = (android.widget.TextView) bindings[15];
        this.timeOnlineValue = (android.widget.TextView) bindings[5];
        this.timeOnlineValue.setTag(null);
        this.toDate = (android.widget.TextView) bindings[3];
        this.toDate.setTag(null);
        this.weekInfo = (android.widget.TextView) bindings[1];
        this.weekInfo.setTag(null);
        setRootTag(root);
        // Forces a first pass; with mDashboardStats still null it clears five texts and shows a
        // zero earnings string.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 outright because any bit inside 0x3 already makes executeBindings
            // rewrite every view.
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
        // The variable id is BR.DashboardStats; other ids return false, and a value of another
        // type makes the cast throw ClassCastException.
        if (BR.DashboardStats == variableId) {
            setDashboardStats((com.zentetec.android.Driver.models.DashboardStats) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setDashboardStats(@Nullable com.zentetec.android.Driver.models.DashboardStats DashboardStats) {
        this.mDashboardStats = DashboardStats;
        synchronized(this) {
            // The bit is ORed in before requestRebind so a pending invalidate is kept and the
            // scheduled pass sees the change.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.DashboardStats);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.DashboardStats getDashboardStats() {
        return mDashboardStats;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setDashboardStats arriving mid-pass raises a
            // new bit and a new rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Object commission = null;
        com.zentetec.android.Driver.models.Totals totals = null;
        com.zentetec.android.Driver.models.DashboardStats dashboardStats = mDashboardStats;
        java.lang.Integer totalsCount = null;
        java.lang.String dashboardStatsFormattedStartDate = null;
        java.lang.String totalsFormattedShiftTime = null;
        boolean hasCommission = false;
        java.lang.Object totalsCommissionString = null;
        java.lang.String earningsString = null;
        java.lang.String totalsCountJavaLangString = null;
        java.lang.String dashboardStatsWeekNumber = null;
        java.lang.String dashboardStatsFormattedEndDate = null;

        if ((dirtyFlags & 0x3l) != 0) {



                // Reads are chained with null checks: a null dashboardStats leaves totals null,
                // and that leaves the count, shift time and commission null as well.
                if (dashboardStats != null) {
                    // read dashboardStats.totals
                    totals = dashboardStats.getTotals();
                    // read dashboardStats.formattedStartDate
                    dashboardStatsFormattedStartDate = dashboardStats.getFormattedStartDate();
                    // read dashboardStats.formattedEndDate
                    dashboardStatsFormattedEndDate = dashboardStats.getFormattedEndDate();
                    // read dashboardStats.weekNumber
                    dashboardStatsWeekNumber = dashboardStats.getWeekNumber();
                }


                if (totals != null) {
                    // read totals.formattedShiftTime
                    totalsFormattedShiftTime = totals.getFormattedShiftTime();
                    // read totals.commissionString
                    totalsCommissionString = totals.getCommissionString();
                    // read totals.count
                    totalsCount = totals.getCount();
                }
            // read totals.commissionString != null
            hasCommission = totalsCommissionString != null;
                // read totals.count.toString
                if (totalsCount != null) {
                    // Example: a count of 12 becomes "12", while a null count leaves the bookings
                    // text null rather than the word "null".
                    totalsCountJavaLangString = totalsCount.toString();
                }
            // Records the branch in the local copy only, 0x8 when a commission string exists and
            // 0x4 for the fallback; mDirtyFlags was already cleared, and the checks below test 0x3
            // alone.
            if ((dirtyFlags & 0x3l) != 0) {
                if (hasCommission) {
                    dirtyFlags |= 0x8l;
                }
                else {
                    dirtyFlags |= 0x4l;
                }
            }
        }
        if ((dirtyFlags & 0x3l) != 0) {
            // read totals.commissionString != null ? totals.commissionString : 0.0
            commission = hasCommission ? totalsCommissionString : java.lang.Double.valueOf(0.0);
            // Looks the format up through the earningsValue view's own Resources and passes
            // commission as its single argument.
            earningsString = this.earningsValue.getResources().getString(R.string.positiveBalance, commission);
        }
        if ((dirtyFlags & 0x3l) != 0) {

            // All six texts are rewritten whenever either flag bit is set; nothing compares old
            // and new values first.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookingsValue, totalsCountJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.earningsValue, earningsString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fromDate, dashboardStatsFormattedStartDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeOnlineValue, totalsFormattedShiftTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.toDate, dashboardStatsFormattedEndDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.weekInfo, dashboardStatsWeekNumber);
        }
    }
    /* flag mapping
        flag 0 (0x1L): dashboardStats
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Variants with a parent go through DataBindingUtil, inflating fragment_dashboard into
        // root; the overloads below inflate with no parent and check the view through bind.
        return android.databinding.DataBindingUtil.<FragmentDashboardBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.fragment_dashboard, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.fragment_dashboard, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDashboardBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDashboardBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the fragment_dashboard layout tag, otherwise a RuntimeException
        // reports the tag found.
        if (!"layout/fragment_dashboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDashboardBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were registered with super, so there is never a field change to
        // handle.
        return false;
    }
}
