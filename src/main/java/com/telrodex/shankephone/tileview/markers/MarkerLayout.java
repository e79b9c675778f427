/*
 * Places child views at map points given in unscaled map units. setScale stores the scale and asks
 * for a new layout; onLayout multiplies each child's point by that scale but keeps the child's
 * measured size, then shifts the child by its anchor times that size. Each child must carry
 * MarkerLayout.LayoutParams, because onLayout casts every child's params to that type.
 */
package com.telrodex.shankephone.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds views pinned to map points. A view keeps its own size at every scale; its anchor, a
 * fraction of its size, offsets it from the point: (-0.5, -1) puts its bottom centre there.
 */
public class MarkerLayout extends ViewGroup {
    /**
     * Multiplies the x and y of every point in onLayout; 1 leaves points in map pixels.
     */
    private float mScale = 1f;

    public MarkerLayout(Context context) {
        super(context);
    }

    public void setScale(float scale) {
        mScale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child take its own wrap-content size, whatever the scale.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Example: x 100 at scale 2, with anchorX -0.5 on a 40 px wide view, gives 200 - 20 =
            // 180; the cast truncates toward zero.
            int left = (int) (lp.x * mScale + lp.anchorX * width);
            int top = (int) (lp.y * mScale + lp.anchorY * height);
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        final double x;
        final double y;
        final float anchorX;
        final float anchorY;

        public LayoutParams(double x, double y, float anchorX, float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }
}
