/*
 * Butter Knife binding for HomeFragment. The constructor looks up five views in the inflated
 * source by id and stores them in the fragment's fields. It sends clicks on the bar user icon to
 * initOnClick. unbind reverses this by clearing those fields and detaching the listener, and it
 * may run only once per binding.
 */
package com.selvario.lzsy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept here only so unbind can remove the click listener after target.ivUser has been cleared.
   */
  private View ivUserView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.base_layout_bar_user, "field 'ivUser' and method 'initOnClick'");
    target.ivUser = Utils.castView(view, R.id.base_layout_bar_user, "field 'ivUser'", ImageView.class);
    ivUserView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls initOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.initOnClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_layout_bar_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_recycler, "field 'recyclerView'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.mllProgressBar = Utils.findRequiredViewAsType(source, R.id.ll_progressbar, "field 'mllProgressBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target doubles as the "still bound" flag: it is set to null just below, so a second call
    // fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.tvName = null;
    target.mllProgressBar = null;

    // Detaching the listener drops the anonymous class's reference to the fragment, which would
    // otherwise stay reachable from the view.
    ivUserView.setOnClickListener(null);
    ivUserView = null;
  }
}
