// Stand-in for BottomBar (com.roughike:bottom-bar, not served): one tab, an icon over a title, with
// an optional count badge.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, String titleText, int iconRes) {
        super(context);
        setId(id);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        if (iconRes != 0) icon.setImageResource(iconRes);
        content.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(ContextCompat.getColor(context, R.color.bb_badge));
        badge.setBackground(badgeBackground);
        badge.setVisibility(View.GONE);
        int badgeSize = (int) (18 * density);
        LayoutParams badgeParams = new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = badgeSize;
        addView(badge, badgeParams);
        setSelected(false);
    }

    /**
     * Only the title and icon are recolored, and the badge stays visible, whereas the library by
     * default hides a badge while its tab is active.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.bb_active : R.color.bb_inactive);
        title.setTextColor(color);
        icon.setColorFilter(color);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    /** Shows the count on the tab; a count of 0 or less removes the badge. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    public void removeBadge() {
        badge.setText("");
        badge.setVisibility(View.GONE);
    }
}
