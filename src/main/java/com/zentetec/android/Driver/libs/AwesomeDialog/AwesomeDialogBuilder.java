/*
 * Builds a dialog from a single inflated layout. Subclasses pass themselves as T, so the setters
 * inherited from here return the subclass type and a chain can go on to the subclass's button
 * setters. The constructor inflates root, creates the Dialog, drops its title bar and clears the
 * window background. Every setter then finds a view inside root and changes it. show() displays
 * the dialog and hide() dismisses it.
 */
package com.zentetec.android.Driver.libs.AwesomeDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.android.Driver.R;

/**
 * Shared part of the app's small dialogs (layout awesome_dialog): a coloured circle with an icon,
 * a title, a message and up to three buttons. Every setter returns the dialog so calls chain;
 * colours are colour resource ids. A button click runs its action, then dismisses the dialog.
 */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    /**
     * root is the one inflated layout that every setter searches; dialog shows it as its content.
     */
    protected final Context context;
    protected final Dialog dialog;
    protected final View root;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.awesome_dialog, null);
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // getWindow() can return null, so the background is cleared only when a window exists; the
        // transparent background lets only the layout's own drawing show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The unchecked cast holds while each subclass names itself as T, as the three subclasses here
     * do.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    protected int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * A button becomes visible as soon as any of its setters runs, so setting a button up is what
     * shows it.
     */
    protected Button button(int id) {
        Button button = (Button) root.findViewById(id);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    protected void setButtonBackground(int id, int colorRes) {
        GradientDrawable background = new GradientDrawable();
        // The 8 dp corner radius is converted to pixels; at density 2.0 it is 16 px.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setColor(color(colorRes));
        button(id).setBackground(background);
    }

    public T setTitle(CharSequence title) {
        ((TextView) root.findViewById(R.id.awesome_dialog_title)).setText(title);
        return self();
    }

    public T setMessage(CharSequence message) {
        TextView messageView = (TextView) root.findViewById(R.id.awesome_dialog_message);
        messageView.setText(message);
        // A null or empty message is set to GONE, so the empty text view takes no space in the
        // layout.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color(colorRes));
        root.findViewById(R.id.awesome_dialog_circle).setBackground(circle);
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        ImageView icon = (ImageView) root.findViewById(R.id.awesome_dialog_icon);
        icon.setImageResource(drawableRes);
        icon.setColorFilter(color(colorRes));
        return self();
    }

    public T show() {
        dialog.show();
        return self();
    }

    /**
     * The dialog is dismissed rather than hidden. This method returns void, so it ends a chain.
     */
    public void hide() {
        dialog.dismiss();
    }
}
