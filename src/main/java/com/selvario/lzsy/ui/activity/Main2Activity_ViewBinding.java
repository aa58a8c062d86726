/*
 * Binds Main2Activity's layout views into its fields and routes taps on four of them to its
 * onClick method, following the ButterKnife Unbinder contract. The constructor looks up each view
 * by id under a root view and assigns it to the activity. For each clickable view it also keeps
 * its own reference and installs a debouncing listener. unbind() reverses this exactly once: it
 * clears the activity's fields and detaches the listeners, so it must come after construction and
 * cannot be repeated.
 */
package com.selvario.lzsy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;
import com.selvario.lzsy.accelerograph.AcceleratorAccelerographView;
import com.selvario.lzsy.marquee.MarqueeView;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;

public class Main2Activity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind() sets it to null, and that null is also the sign
   * that the bindings were already cleared.
   */
  private Main2Activity target;

  /**
   * This and the other three view fields are kept apart from the activity's fields, so unbind()
   * can still remove each listener after it has nulled the target's references.
   */
  private View viewQrSwitch;

  private View viewSource;

  private View viewAuthentic;

  private View viewFlashLight;

  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target) {
    // Using the window's decor view as the root lets any id anywhere in the activity's content be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main2Activity_ViewBinding(final Main2Activity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, quoting the description string, if the id is
    // missing from the tree or the view is not of the given class. A layout change therefore fails
    // fast at binding time.
    target.mAutoFitTextureView = Utils.findRequiredViewAsType(source, R.id.autoFitTextureView, "field 'mAutoFitTextureView'", AutoFitTextureView.class);
    target.mIvQrCapture = Utils.findRequiredViewAsType(source, R.id.home_iv_qr_capture, "field 'mIvQrCapture'", ImageView.class);
    target.mIvLeftMask = Utils.findRequiredViewAsType(source, R.id.home_iv_left_mask, "field 'mIvLeftMask'", ImageView.class);
    target.mIvRightMask = Utils.findRequiredViewAsType(source, R.id.home_iv_right_mask, "field 'mIvRightMask'", ImageView.class);
    target.mAccelerographView = Utils.findRequiredViewAsType(source, R.id.home_av, "field 'mAccelerographView'", AcceleratorAccelerographView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.home_tv_hint, "field 'mTvHint'", TextView.class);
    target.mQccMarqueeView = Utils.findRequiredViewAsType(source, R.id.home_marrquee_view, "field 'mQccMarqueeView'", MarqueeView.class);
    target.mQrMarqueeView = Utils.findRequiredViewAsType(source, R.id.home_marrquee_view_qr, "field 'mQrMarqueeView'", MarqueeView.class);
    // Clickable views are found untyped first, so the same View can be cast into the field, stored
    // for unbind() and given a listener. The description names both the field and the method for
    // error messages.
    view = Utils.findRequiredView(source, R.id.home_btn_qr_swtich, "field 'mBtnQrSwtich' and method 'onClick'");
    target.mBtnQrSwtich = Utils.castView(view, R.id.home_btn_qr_swtich, "field 'mBtnQrSwtich'", Button.class);
    viewQrSwitch = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks. All four listeners pass the
    // clicked view to the same target.onClick, which has to tell them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_iv_source, "field 'mIvSource' and method 'onClick'");
    target.mIvSource = Utils.castView(view, R.id.home_iv_source, "field 'mIvSource'", ImageView.class);
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_iv_authentic, "field 'mIvAuthentic' and method 'onClick'");
    target.mIvAuthentic = Utils.castView(view, R.id.home_iv_authentic, "field 'mIvAuthentic'", ImageView.class);
    viewAuthentic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_iv_flashlight, "field 'mIvFlashLight' and method 'onClick'");
    target.mIvFlashLight = Utils.castView(view, R.id.home_iv_flashlight, "field 'mIvFlashLight'", ImageView.class);
    viewFlashLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2Activity target = this.target;
    // A second unbind() fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoFitTextureView = null;
    target.mIvQrCapture = null;
    target.mIvLeftMask = null;
    target.mIvRightMask = null;
    target.mAccelerographView = null;
    target.mTvHint = null;
    target.mQccMarqueeView = null;
    target.mQrMarqueeView = null;
    target.mBtnQrSwtich = null;
    target.mIvSource = null;
    target.mIvAuthentic = null;
    target.mIvFlashLight = null;

    // Listeners are removed because each anonymous listener captures the activity, and leaving
    // them on the views would keep it reachable after unbinding.
    viewQrSwitch.setOnClickListener(null);
    viewQrSwitch = null;
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewAuthentic.setOnClickListener(null);
    viewAuthentic = null;
    viewFlashLight.setOnClickListener(null);
    viewFlashLight = null;
  }
}
