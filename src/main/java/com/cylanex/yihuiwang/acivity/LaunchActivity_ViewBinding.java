/*
 * Binds LaunchActivity's splash image and skip button from the view tree and routes skip taps
 * through a debouncing listener to onViewClicked. unbind nulls those fields and removes the
 * listener, and it may run only once.
 */
package com.cylanex.yihuiwang.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.yihuiwang.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  private View launcherBtnSkipView;

  public LaunchActivity_ViewBinding(LaunchActivity target) {
    // Lookups start at the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
    this.target = target;

    target.mLauncherMainImg = Utils.findRequiredViewAsType(source, R.id.launcher_main_img, "field 'mLauncherMainImg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.launcher_btn_skip, "field 'mLauncherBtnSkip' and method 'onViewClicked'");
    target.mLauncherBtnSkip = Utils.castView(view, R.id.launcher_btn_skip, "field 'mLauncherBtnSkip'", Button.class);
    // The skip button is also held here so unbind can still detach its listener after the target
    // field is nulled.
    launcherBtnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLauncherMainImg = null;
    target.mLauncherBtnSkip = null;

    launcherBtnSkipView.setOnClickListener(null);
    launcherBtnSkipView = null;
  }
}
