// Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served): a message bar shown at the top
// of the screen, with an optional action button. Its view (layout tsnackbar_layout) holds the text in
// R.id.snackbar_text.
package com.androidadvance.topsnackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    // One bar at a time, as the library's manager does: showing a bar dismisses the one shown.
    private static TSnackbar current;

    private final ViewGroup parent;
    private final View view;
    private int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent) {
        this.parent = parent;
        this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tsnackbar_layout, parent, false);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(findSuitableParent(view));
        ((TextView) snackbar.view.findViewById(R.id.snackbar_text)).setText(text);
        snackbar.duration = duration;
        return snackbar;
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** The window's content frame above the given view, else the top-most parent. */
    private static ViewGroup findSuitableParent(View view) {
        if (view == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        ViewParent parent = view instanceof ViewGroup ? (ViewGroup) view : view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getId() == android.R.id.content && group instanceof FrameLayout) {
                return group;
            }
            fallback = group;
            parent = group.getParent();
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * This stub always shows the action button, even when the text is empty or the listener is
     * null. The library's bar hides the button in those cases.
     */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Button action = (Button) view.findViewById(R.id.snackbar_action);
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public TSnackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(view.getResources().getText(resId), listener);
    }

    public TSnackbar setActionTextColor(int color) {
        ((Button) view.findViewById(R.id.snackbar_action)).setTextColor(color);
        return this;
    }

    /**
     * This stub adds the bar at once, with no slide-in from the top as in the library.
     */
    public void show() {
        if (current != null && current != this) current.dismiss();
        current = this;
        if (view.getParent() == null) {
            if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            } else {
                parent.addView(view);
            }
        }
        handler.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(hide, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(hide);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isShown() {
        return view.getParent() != null;
    }
}
