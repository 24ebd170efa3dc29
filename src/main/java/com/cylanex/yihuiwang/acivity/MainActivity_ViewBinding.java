/*
 * Connects MainActivity's layout root, title text, WebView and pull-to-refresh frame to its
 * fields, and wires five clickable views through debouncing listeners to goHome, setback, goSet
 * and refresh. Both the title and the home view call goHome. Each clickable view is kept in its
 * own field so unbind can remove its listener. unbind nulls the target's fields and throws if
 * called twice.
 */
package com.cylanex.yihuiwang.acivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.yihuiwang.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View tvAdTitleView;

  private View adBackView;

  private View tvAdHomeView;

  private View tvAdSetView;

  private View tvAdRefreshView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are looked up in this order, and a missing or wrongly typed id makes the Utils call
   * throw, leaving the fields bound before it already set on the target.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mMain = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMain'", ConstraintLayout.class);
    View view;
    // The description string only feeds the error message, naming the field and method that needed
    // this id.
    view = Utils.findRequiredView(source, R.id.tv_ad_title, "field 'tv_title' and method 'goHome'");
    target.tv_title = Utils.castView(view, R.id.tv_ad_title, "field 'tv_title'", TextView.class);
    tvAdTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mWebContainer'", WebView.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.rotate_header_web_view_frame, "field 'mWebViewLayout'", PtrClassicFrameLayout.class);
    // The back view gets no target field; it is bound only so its tap can reach setback.
    view = Utils.findRequiredView(source, R.id.ad_back, "method 'setback'");
    adBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setback();
      }
    });
    // Second route to goHome alongside the title view.
    view = Utils.findRequiredView(source, R.id.tv_ad_home, "method 'goHome'");
    tvAdHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ad_set, "method 'goSet'");
    tvAdSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ad_refresh, "method 'refresh'");
    tvAdRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
  }

  @Override
  public void unbind() {
    // After this the four target fields are null, so MainActivity code that runs later must not
    // rely on them.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMain = null;
    target.tv_title = null;
    target.mWebContainer = null;
    target.mWebViewLayout = null;

    tvAdTitleView.setOnClickListener(null);
    tvAdTitleView = null;
    adBackView.setOnClickListener(null);
    adBackView = null;
    tvAdHomeView.setOnClickListener(null);
    tvAdHomeView = null;
    tvAdSetView.setOnClickListener(null);
    tvAdSetView = null;
    tvAdRefreshView.setOnClickListener(null);
    tvAdRefreshView = null;
  }
}
