/*
 * Connects LoginActivity to its layout: the constructor looks up each view by id, assigns the
 * bound fields and attaches listeners that forward to the activity's onClick and onLongClick, and
 * unbind undoes all of it. The header image gets both a click and a long-click listener, while the
 * login button gets only a click listener and no field. Click listeners are debouncing ones, so a
 * rapid repeat click is ignored.
 */
package com.selvario.lzsy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the listeners attached to these views.
   */
  private View headerView;

  private View loginBtnView;

  private View serviceView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edUser = Utils.findRequiredViewAsType(source, R.id.activity_login_user, "field 'edUser'", EditText.class);
    target.edPsw = Utils.findRequiredViewAsType(source, R.id.activity_login_psw, "field 'edPsw'", EditText.class);
    // findRequiredView throws if the id is absent, using this description in the message; the view
    // is then cast for the field.
    view = Utils.findRequiredView(source, R.id.activity_login_header, "field 'ivHeader', method 'onClick', and method 'onLongClick'");
    target.ivHeader = Utils.castView(view, R.id.activity_login_header, "field 'ivHeader'", ImageView.class);
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_service, "field 'mLoginService' and method 'onClick'");
    target.mLoginService = Utils.castView(view, R.id.activity_login_service, "field 'mLoginService'", TextView.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "method 'onClick'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUser = null;
    target.edPsw = null;
    target.ivHeader = null;
    target.mLoginService = null;

    headerView.setOnClickListener(null);
    headerView.setOnLongClickListener(null);
    headerView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
