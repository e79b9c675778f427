/*
 * Caps a RecyclerView's height at two thirds of the screen height minus 48dp, and shrinks it to
 * fit its items when they need less room. Once at least one child exists, the height is estimated
 * from the first child alone; before that, normal RecyclerView measuring is used.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.raltelin.metro.util.Utils;

public class MaxHeightRecyclerView extends RecyclerView {
    private int max_height;
    private float screenHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        // For example, a 1920px screen gives 1280.0 here, and max_height is that value minus 48dp
        // converted to pixels.
        screenHeight = Utils.getScreenHeight(context) * 2 / 3.0F;
        max_height = (int)screenHeight - Utils.dip2px(context, 48);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        screenHeight = Utils.getScreenHeight(context) * 2 / 3.0F;
        max_height = (int)screenHeight - Utils.dip2px(context, 48);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            LayoutParams childviewLay = (LayoutParams) childView.getLayoutParams();
            // The first child is measured with an unbounded height so that its full natural height
            // is known.
            childView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The estimate is item count times (first child's height plus padding and vertical
            // margins), capped at max_height; e.g. 5 items at 100px with 8px margins gives 580.
            setMeasuredDimension(widthSpec, Math.min(getAdapter().getItemCount() * (childView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + childviewLay.topMargin + childviewLay.bottomMargin), max_height));
        } else
            super.onMeasure(widthSpec, heightSpec);
    }
}
