package com.telrodex.shankephone.tileview.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.telrodex.shankephone.tileview.geom.FloatMathHelper;

public class ScalingLayout extends ViewGroup {
    private float mScale = 1.0F;

    public ScalingLayout(Context context) {
        super(context);
        // Without this, ViewGroup skips onDraw and the canvas scale would never be applied.
        setWillNotDraw(false);
    }

    /**
     * Updates this ScalingLayout's scale - children will be laid out and measured assuming
     * this scale factor will be applied to rendering later on.
     * <p/>
     * Note that the scale factor will actually be applied in the onDraw() method.
     *
     * @param scale the new scale factor
     */
    public void setScale(float scale) {
        mScale = scale;
        // Only a redraw is requested, not a new layout; sizes derived from mScale update on the
        // next measure pass.
        invalidate();
    }

    /**
     * Returns this ScalingLayout's current scale.
     */
    public float getScale() {
        return mScale;
    }

    /**
     * Measures children assuming that this scaling factor will be applied to all of these
     * descendants later on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in unscaled units so that drawing at mScale fills the given size;
        // at scale 0.5 a 400px spec becomes 800 for children.
        int width = FloatMathHelper.unscale(MeasureSpec.getSize(widthMeasureSpec), mScale);
        int height = FloatMathHelper.unscale(MeasureSpec.getSize(heightMeasureSpec), mScale);
        int exactlyWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactlyHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            child.measure(exactlyWidth, exactlyHeight);
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Lays out children assuming that this scaling factor will be applied to all of these
     * descendants later on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same unscaling as in onMeasure, so children cover the whole area once the canvas is
        // scaled.
        final int width = FloatMathHelper.unscale(r - l, mScale);
        final int height = FloatMathHelper.unscale(b - t, mScale);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every visible child is stacked at the origin with the full unscaled size.
                child.layout(0, 0, width, height);
            }
        }
    }

    /**
     * Scales the canvas before drawing child nodes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Scale must be set before super.onDraw so children drawn afterwards get it.
        canvas.scale(mScale, mScale);
        super.onDraw(canvas);
    }
}
