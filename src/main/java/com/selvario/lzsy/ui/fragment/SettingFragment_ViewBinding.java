/*
 * Butter Knife binding for SettingFragment. The constructor fills tvTitle and ivVoice from the
 * inflated source and points clicks on the voice icon and the about-us view at the single onClick
 * method. unbind clears both fields and both listeners, and it is allowed once per binding.
 */
package com.selvario.lzsy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.lzsy.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View ivVoiceView;

  /**
   * The about-us view has no field in the fragment, so this reference is held only to detach its
   * listener in unbind.
   */
  private View aboutUsView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_layout_bar_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the ivVoice field and the click binding, so the same view gets the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.fragment_setting_open_voice, "field 'ivVoice' and method 'onClick'");
    target.ivVoice = Utils.castView(view, R.id.fragment_setting_open_voice, "field 'ivVoice'", ImageView.class);
    ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound for its click only, so no castView follows and no field is set on target.
    view = Utils.findRequiredView(source, R.id.activity_setting_about_us, "method 'onClick'");
    aboutUsView = view;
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
    SettingFragment target = this.target;
    // A null target means unbind already ran; repeating it throws rather than failing later on the
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivVoice = null;

    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
