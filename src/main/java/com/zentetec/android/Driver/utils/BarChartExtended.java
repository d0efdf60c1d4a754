package com.zentetec.android.Driver.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * {@link BarChart} subclass holding settings for rounded bars.
 *
 * @see BarChart BarChart which this class extends
 */
public class BarChartExtended extends BarChart {


    /**
     * Holds the rounded-bar flag and the corner radius. The radius starts at 0.
     */
    private boolean mDrawRoundedBars;

    private float mRoundedBarRadius = 0;

    public BarChartExtended(Context context) {
        super(context);
    }

    public BarChartExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
