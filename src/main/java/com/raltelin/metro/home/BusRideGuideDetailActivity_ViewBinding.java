/*
 * Finds the title bar and the ViewStub of BusRideGuideDetailActivity by id and assigns them to its
 * fields; unbind sets them back to null. The one-argument constructor searches the activity's
 * decor view, so the content view must already be set.
 */
package com.raltelin.metro.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltelin.metro.R;
import com.raltelin.metro.view.CustomTitleBar;

public class BusRideGuideDetailActivity_ViewBinding implements Unbinder {
  private BusRideGuideDetailActivity target;

  @UiThread
  public BusRideGuideDetailActivity_ViewBinding(BusRideGuideDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusRideGuideDetailActivity_ViewBinding(BusRideGuideDetailActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CustomTitleBar.class);
    // The stub must still be in the view hierarchy here. This holds because binding in onCreate
    // runs before initView inflates the stub.
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusRideGuideDetailActivity target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mViewStub = null;
  }
}
