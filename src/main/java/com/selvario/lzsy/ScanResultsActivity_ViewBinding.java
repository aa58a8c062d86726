/*
 * ButterKnife binding for ScanResultsActivity. The constructor finds the web view, the error view
 * and the reload button in the given root and stores them in the activity's fields. It also wires
 * the button to the activity's onClick, and unbind clears all of them once.
 */
package com.selvario.lzsy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanResultsActivity_ViewBinding implements Unbinder {
  private ScanResultsActivity target;

  private View reloadBtnView;

  @UiThread
  public ScanResultsActivity_ViewBinding(ScanResultsActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanResultsActivity_ViewBinding(final ScanResultsActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_scan_result_webview, "field 'mWebView'", WebView.class);
    target.mLoadErrorView = Utils.findRequiredView(source, R.id.load_data_error_view, "field 'mLoadErrorView'");
    // findRequiredView throws if the id is missing from the layout, and the message names the
    // field or method.
    view = Utils.findRequiredView(source, R.id.reload_btn, "method 'onClick'");
    reloadBtnView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so rapid
    // taps give a single onClick.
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
    ScanResultsActivity target = this.target;
    // A second unbind fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadErrorView = null;

    // Removing the listener stops the button from calling into the unbound activity.
    reloadBtnView.setOnClickListener(null);
    reloadBtnView = null;
  }
}
