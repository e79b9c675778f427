/*
 * Connects BusRideGuideActivity's eleven view fields to the views with matching ids, and clears
 * them again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. Because of this, binding only works once the layout is
 * in place. unbind may be called only once per binding.
 */
package com.raltelin.metro.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltelin.metro.R;
import com.raltelin.metro.view.CustomTitleBar;

public class BusRideGuideActivity_ViewBinding implements Unbinder {
  private BusRideGuideActivity target;

  @UiThread
  public BusRideGuideActivity_ViewBinding(BusRideGuideActivity target) {
    // The decor view contains the activity content only after setContentView, so constructing this
    // earlier makes the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusRideGuideActivity_ViewBinding(BusRideGuideActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name is used in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CustomTitleBar.class);
    target.mTvItem1 = Utils.findRequiredViewAsType(source, R.id.tv_item_1, "field 'mTvItem1'", AppCompatTextView.class);
    target.mTvItem2 = Utils.findRequiredViewAsType(source, R.id.tv_item_2, "field 'mTvItem2'", AppCompatTextView.class);
    target.mTvItem3 = Utils.findRequiredViewAsType(source, R.id.tv_item_3, "field 'mTvItem3'", AppCompatTextView.class);
    target.mTvItem4 = Utils.findRequiredViewAsType(source, R.id.tv_item_4, "field 'mTvItem4'", AppCompatTextView.class);
    target.mTvItem5 = Utils.findRequiredViewAsType(source, R.id.tv_item_5, "field 'mTvItem5'", AppCompatTextView.class);
    target.mTvItem6 = Utils.findRequiredViewAsType(source, R.id.tv_item_6, "field 'mTvItem6'", AppCompatTextView.class);
    target.mTvItem7 = Utils.findRequiredViewAsType(source, R.id.tv_item_7, "field 'mTvItem7'", AppCompatTextView.class);
    target.mTvItem8 = Utils.findRequiredViewAsType(source, R.id.tv_item_8, "field 'mTvItem8'", AppCompatTextView.class);
    target.mTvItem9 = Utils.findRequiredViewAsType(source, R.id.tv_item_9, "field 'mTvItem9'", AppCompatTextView.class);
    target.mTvItem10 = Utils.findRequiredViewAsType(source, R.id.tv_item_10, "field 'mTvItem10'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusRideGuideActivity target = this.target;
    // A second unbind throws, because the first unbind clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so they are not used after
    // unbinding.
    target.mTitleBar = null;
    target.mTvItem1 = null;
    target.mTvItem2 = null;
    target.mTvItem3 = null;
    target.mTvItem4 = null;
    target.mTvItem5 = null;
    target.mTvItem6 = null;
    target.mTvItem7 = null;
    target.mTvItem8 = null;
    target.mTvItem9 = null;
    target.mTvItem10 = null;
  }
}
