/*
 * Binds the views of a UseDataActivity through Butter Knife: the constructor looks up the
 * recycler, title, bar and back-arrow views in a root view and assigns them to the activity's
 * fields. It also routes back-arrow clicks to the activity's onClick through a debouncing
 * listener. unbind reverses all of this once, nulling the fields and detaching that listener.
 */
package com.selvario.lzsy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class UseDataActivity_ViewBinding implements Unbinder {
  private UseDataActivity target;

  private View ivBackView;

  @UiThread
  public UseDataActivity_ViewBinding(UseDataActivity target) {
    // With no explicit root, the activity's window decor view is searched, so the content view
    // must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseDataActivity_ViewBinding(final UseDataActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_layout_bar_title, "field 'tvTitle'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.base_bar_all, "field 'rlBar'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.base_layout_bar_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.base_layout_bar_back, "field 'ivBack'", ImageView.class);
    // Kept here so unbind can still reach the view to detach its listener after the activity's
    // field is nulled.
    ivBackView = view;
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
    UseDataActivity target = this.target;
    // A second unbind call throws rather than doing nothing, since target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.rlBar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
