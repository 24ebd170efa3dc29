/*
 * Binds SetActivity's version, meeting-id and refresh TextViews and routes taps on the privacy
 * entry to onPrivicy and on the back icon to onViewClicked through debouncing listeners. The
 * refresh view is only bound as a field here, with no click handler. unbind reverses both parts
 * and may run only once.
 */
package com.cylanex.yihuiwang.acivity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanex.yihuiwang.R;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  private View privicyView;

  private View backView;

  public SetActivity_ViewBinding(SetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view isn't a TextView, so the layout must
    // contain all three.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.outsetting_version, "field 'mVersion'", TextView.class);
    target.mOutsettingMeetingid = Utils.findRequiredViewAsType(source, R.id.outsetting_meetingid, "field 'mOutsettingMeetingid'", TextView.class);
    target.mOutsettingRefresh = Utils.findRequiredViewAsType(source, R.id.outsetting_refresh, "field 'mOutsettingRefresh'", TextView.class);
    View view;
    // The privacy and back views have no target fields; they are kept here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.outsetting_privicy, "method 'onPrivicy'");
    privicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second call throw instead of touching views already released.
    SetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersion = null;
    target.mOutsettingMeetingid = null;
    target.mOutsettingRefresh = null;

    privicyView.setOnClickListener(null);
    privicyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
