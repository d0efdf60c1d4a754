// Stand-in for BottomBar (com.roughike:bottom-bar, not served): told which tab is selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
