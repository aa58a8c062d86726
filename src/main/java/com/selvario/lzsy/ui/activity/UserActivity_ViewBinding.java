/*
 * Wires UserActivity's annotated fields and its click handler. The constructor finds each required
 * view in a root view, then casts and assigns the eight view fields. It gives six views a
 * debouncing listener that forwards to the activity's onClick. Three of those clickable views are
 * also fields, while the detail, change-password and logout rows are bound only for clicks. Each
 * clickable view is kept in a private field so unbind can detach its listener after clearing the
 * activity's fields; a second unbind throws.
 */
package com.selvario.lzsy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  private View ivBackView;
  private View mTvCacheView;
  private View mBgBtnView;
  private View activityUserDetailView;
  private View activityUserChangePswView;
  private View activityUserBackAppView;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Uses the window decor view as the search root, so setContentView must have run before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_layout_bar_title, "field 'tvTitle'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.base_bar_all, "field 'rlBar'", RelativeLayout.class);
    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method so that error says what was missing.
    view = Utils.findRequiredView(source, R.id.base_layout_bar_back, "field 'ivBack' and method 'onClick'");
    // castView throws if the found view is not an ImageView, so a layout change to another widget
    // type fails here rather than later.
    target.ivBack = Utils.castView(view, R.id.base_layout_bar_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.activity_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserEmail = Utils.findRequiredViewAsType(source, R.id.activity_user_email, "field 'mTvUserEmail'", TextView.class);
    // The cache text view is both a field, for display, and a click target, for the re-download
    // prompt.
    view = Utils.findRequiredView(source, R.id.tv_cache, "field 'mTvCache' and method 'onClick'");
    target.mTvCache = Utils.castView(view, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    mTvCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    // Adding a click listener leaves the toggle behaviour intact, because the button flips its
    // checked state before the listener is called.
    view = Utils.findRequiredView(source, R.id.bgbtn, "field 'mBgBtn' and method 'onClick'");
    target.mBgBtn = Utils.castView(view, R.id.bgbtn, "field 'mBgBtn'", ToggleButton.class);
    mBgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Rows bound only for clicks get no field on the activity, just a reference here that unbind
    // uses to remove the listener.
    view = Utils.findRequiredView(source, R.id.activity_user_detail, "method 'onClick'");
    activityUserDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_change_psw, "method 'onClick'");
    activityUserChangePswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_back_app, "method 'onClick'");
    activityUserBackAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // Fails fast on a repeated unbind instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlBar = null;
    target.ivBack = null;
    target.mTvUserName = null;
    target.mTvUserEmail = null;
    target.mTvCache = null;
    target.mTvVersion = null;
    target.mBgBtn = null;

    // Listeners are removed through the views kept here, since the activity fields holding some of
    // them were nulled just above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    mTvCacheView.setOnClickListener(null);
    mTvCacheView = null;
    mBgBtnView.setOnClickListener(null);
    mBgBtnView = null;
    activityUserDetailView.setOnClickListener(null);
    activityUserDetailView = null;
    activityUserChangePswView.setOnClickListener(null);
    activityUserChangePswView = null;
    activityUserBackAppView.setOnClickListener(null);
    activityUserBackAppView = null;
  }
}
