// Stand-in for BottomBar (com.roughike:bottom-bar, not served): a row of tabs read from the XML
// resource named by app:bb_tabXmlResource (<tab id= title= icon=/> elements). Tapping a tab other
// than the selected one selects it and tells the listener; a listener is told the selected tab as
// soon as it is set.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener onTabSelectListener;
    private int currentTabId = View.NO_ID;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bb_background));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXmlResource != 0) {
            setItems(tabXmlResource);
        }
    }

    public void setItems(int xmlRes) {
        removeAllViews();
        try {
            XmlResourceParser parser = getResources().getXml(xmlRes);
            try {
                // Only the id, title and icon attributes of each tab are read; the library's tab
                // XML also sets colors and other tab options.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                        addTab(new BottomBarTab(getContext(),
                                parser.getAttributeResourceValue(null, "id", View.NO_ID),
                                parser.getAttributeValue(null, "title"),
                                parser.getAttributeResourceValue(null, "icon", 0)));
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read the tabs of the bottom bar", e);
        }
        if (getChildCount() > 0) {
            select(getChildAt(0).getId());
        }
    }

    private void addTab(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.getId() != currentTabId) {
                    select(tab.getId());
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelected(currentTabId);
                    }
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void select(int tabId) {
        currentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
        }
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == tabId) {
                return (BottomBarTab) getChildAt(i);
            }
        }
        return null;
    }

    public void setDefaultTab(int tabId) {
        select(tabId);
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTabId != View.NO_ID) {
            listener.onTabSelected(currentTabId);
        }
    }
}
