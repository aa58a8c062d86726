/*
 * Binds ChangePswActivity's views from a layout into the activity's fields, and clears them again
 * on unbind. The constructor looks up each required view by id and casts it, and fails if one is
 * missing. The back button also gets a debounced click handler that forwards to target.onClick.
 * Call unbind once after binding: it nulls every field and detaches the listener, and a second
 * call throws.
 */
package com.selvario.lzsy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class ChangePswActivity_ViewBinding implements Unbinder {
  private ChangePswActivity target;

  /**
   * Kept apart from target.ivBack so unbind can still remove the click listener after it has
   * nulled the activity's fields.
   */
  private View ivBackView;

  @UiThread
  public ChangePswActivity_ViewBinding(ChangePswActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePswActivity_ViewBinding(final ChangePswActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_layout_bar_title, "field 'tvTitle'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.base_bar_all, "field 'rlBar'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.base_layout_bar_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.base_layout_bar_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener keeps rapid repeated taps from each reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkBtn'", Button.class);
    target.mEtLoginPsw = Utils.findRequiredViewAsType(source, R.id.et_login_psw, "field 'mEtLoginPsw'", EditText.class);
    target.mEtNewPsw = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtNewPsw'", EditText.class);
    target.mEtNewAgainPsw = Utils.findRequiredViewAsType(source, R.id.et_new_again_psw, "field 'mEtNewAgainPsw'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePswActivity target = this.target;
    // Clearing this.target before the fields makes a second unbind fail here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlBar = null;
    target.ivBack = null;
    target.mOkBtn = null;
    target.mEtLoginPsw = null;
    target.mEtNewPsw = null;
    target.mEtNewAgainPsw = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
