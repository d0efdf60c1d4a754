/*
 * Connects LoginActivity's views to its fields and click methods. The constructor looks up the two
 * text fields by id and stores them in the activity, then attaches debounced click listeners to
 * the sign-in, register and rentals views, each calling the matching activity method. It keeps
 * each clicked view so that unbind can remove the listeners and clear the activity's fields;
 * unbind may run only once.
 */
package com.zentetec.android.Driver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentetec.android.Driver.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296674;

  private View view2131296632;

  private View view2131296319;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // This form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, naming the field or method in the
    // message.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username_field, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password_field, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signin, "method 'validateSignin'");
    view2131296674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.validateSignin();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_as_a_driver, "method 'openRegisterDriverWebView'");
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRegisterDriverWebView();
      }
    });
    view = Utils.findRequiredView(source, R.id.available_rentals, "method 'openAvailableRentals'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openAvailableRentals();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mPassword = null;

    view2131296674.setOnClickListener(null);
    view2131296674 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
