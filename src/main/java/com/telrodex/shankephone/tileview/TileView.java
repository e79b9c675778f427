package com.telrodex.shankephone.tileview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.telrodex.shankephone.tileview.geom.FloatMathHelper;
import com.telrodex.shankephone.tileview.graphics.BitmapProvider;
import com.telrodex.shankephone.tileview.markers.MarkerLayout;
import com.telrodex.shankephone.tileview.tiles.TileCanvasView;
import com.telrodex.shankephone.tileview.view.TouchUpGestureDetector;
import com.telrodex.shankephone.tileview.widgets.ScalingLayout;

/**
 * A map of setSize pixels at scale 1, shown at a scale the user changes with two fingers and
 * moved with one. Tiles come from the BitmapProvider per detail level; views are pinned to map
 * points with addCallout. Scroll values are in scaled pixels.
 */
public class TileView extends ViewGroup {
    private static final int SLIDE_DURATION = 400;

    private final ScalingLayout mScalingLayout;
    private final TileCanvasView mTileCanvasView;
    private final MarkerLayout mMarkerLayout;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final TouchUpGestureDetector mTouchUpGestureDetector;
    private ValueAnimator mSlideAnimator;
    private StationClickListener mStationClickListener;

    private int mBaseWidth;
    private int mBaseHeight;
    private float mScale = 1f;
    private float mMinScale = 0f;
    private float mMaxScale = 1f;
    private int mViewportPadding;
    private boolean mShouldRenderWhilePanning;
    private boolean mIsDragging;

    public TileView(Context context) {
        super(context);
        mScalingLayout = new ScalingLayout(context);
        mTileCanvasView = new TileCanvasView(context);
        mScalingLayout.addView(mTileCanvasView);
        addView(mScalingLayout);
        mMarkerLayout = new MarkerLayout(context);
        addView(mMarkerLayout);
        // a callout above a point near the map's edge may stick out of the marker layer
        setClipChildren(false);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        // no double-tap handling, so a quick second tap is a tap of its own
        mGestureDetector.setOnDoubleTapListener(null);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mTouchUpGestureDetector = new TouchUpGestureDetector(new TouchUpGestureDetector.OnTouchUpListener() {
            @Override
            public boolean onTouchUp(MotionEvent event) {
                mIsDragging = false;
                if (mScroller.isFinished()) {
                    renderVisibleTiles();
                }
                return true;
            }
        });
    }

    /** The map's size in pixels at scale 1. */
    public void setSize(int width, int height) {
        mBaseWidth = width;
        mBaseHeight = height;
        requestLayout();
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mTileCanvasView.setBitmapProvider(bitmapProvider);
    }

    /**
     * Adds the tiles drawn for scales down to the next smaller level; data goes to the
     * BitmapProvider with each tile.
     */
    public void addDetailLevel(float scale, Object data) {
        mTileCanvasView.addDetailLevel(scale, data);
        renderVisibleTiles();
    }

    public void setScaleLimits(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
    }

    /** Extra pixels around the screen whose tiles are fetched ahead of a pan. */
    public void setViewportPadding(int padding) {
        mViewportPadding = padding;
    }

    /** Whether tiles are fetched during a pan or fling, or only once it stops. */
    public void setShouldRenderWhilePanning(boolean shouldRender) {
        mShouldRenderWhilePanning = shouldRender;
    }

    public void setOnStationClickListener(StationClickListener listener) {
        mStationClickListener = listener;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Sets the scale within the limits, never smaller than needed for the whole map to fit
     * once the view has a size; the scroll position in scaled pixels is kept where possible.
     */
    public void setScale(float scale) {
        float min = mMinScale;
        if (getWidth() > 0 && mBaseWidth > 0 && mBaseHeight > 0) {
            min = Math.max(min, Math.min((float) getWidth() / mBaseWidth, (float) getHeight() / mBaseHeight));
        }
        mScale = Math.max(min, Math.min(mMaxScale, scale));
        mScalingLayout.setScale(mScale);
        mMarkerLayout.setScale(mScale);
        requestLayout();
        scrollTo(getScrollX(), getScrollY());
        renderUnlessPanning();
    }

    /** Pins the view at map point (x, y); the anchor is a fraction of its size, e.g. -0.5, -1. */
    public void addCallout(View view, double x, double y, float anchorX, float anchorY) {
        mMarkerLayout.addView(view, new MarkerLayout.LayoutParams(x, y, anchorX, anchorY));
    }

    public void removeCallout(View view) {
        mMarkerLayout.removeView(view);
    }

    /** Whether the view is pinned to the map, as a marker or a callout. */
    public boolean isMarkerAdded(View view) {
        return view.getParent() == mMarkerLayout;
    }

    public void slideToAndCenter(double x, double y) {
        slideToAndCenterWithScale(x, y, mScale);
    }

    /** Animates to the scale with map point (x, y) at the centre, as far as the edges allow. */
    public void slideToAndCenterWithScale(final double x, final double y, final float scale) {
        stopMoving();
        final float startScale = mScale;
        final float startX = (getScrollX() + getWidth() / 2f) / mScale;
        final float startY = (getScrollY() + getHeight() / 2f) / mScale;
        mSlideAnimator = ValueAnimator.ofFloat(0f, 1f);
        mSlideAnimator.setDuration(SLIDE_DURATION);
        mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setScale(startScale + (scale - startScale) * f);
                double centerX = startX + (x - startX) * f;
                double centerY = startY + (y - startY) * f;
                scrollTo((int) (centerX * mScale - getWidth() / 2f), (int) (centerY * mScale - getHeight() / 2f));
            }
        });
        mSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSlideAnimator = null;
                renderVisibleTiles();
            }
        });
        mSlideAnimator.start();
    }

    /** Stops fetching tiles and lets go of them; call when the view is done with. */
    public void destroy() {
        stopMoving();
        mTileCanvasView.destroy();
    }

    private void stopMoving() {
        mScroller.forceFinished(true);
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
        }
    }

    private boolean isMoving() {
        return mIsDragging || !mScroller.isFinished() || mSlideAnimator != null;
    }

    private int getScaledWidth() {
        return FloatMathHelper.scale(mBaseWidth, mScale);
    }

    private int getScaledHeight() {
        return FloatMathHelper.scale(mBaseHeight, mScale);
    }

    @Override
    public void scrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, getScaledWidth() - getWidth()));
        y = Math.max(0, Math.min(y, getScaledHeight() - getHeight()));
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        renderUnlessPanning();
    }

    private void renderUnlessPanning() {
        if (mShouldRenderWhilePanning || !isMoving()) {
            renderVisibleTiles();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                renderVisibleTiles();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Fetches the tiles of the map area on screen, widened by the viewport padding. */
    private void renderVisibleTiles() {
        if (getWidth() == 0 || mBaseWidth == 0) {
            return;
        }
        int left = getScrollX() - mViewportPadding;
        int top = getScrollY() - mViewportPadding;
        int right = getScrollX() + getWidth() + mViewportPadding;
        int bottom = getScrollY() + getHeight() + mViewportPadding;
        Rect area = new Rect(Math.max(0, (int) (left / mScale)), Math.max(0, (int) (top / mScale)),
                Math.min(mBaseWidth, (int) Math.ceil(right / mScale)),
                Math.min(mBaseHeight, (int) Math.ceil(bottom / mScale)));
        mTileCanvasView.render(mScale, area);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getScaledWidth();
        int height = getScaledHeight();
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mScalingLayout.measure(exactWidth, exactHeight);
        mMarkerLayout.measure(exactWidth, exactHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mScalingLayout.layout(0, 0, getScaledWidth(), getScaledHeight());
        mMarkerLayout.layout(0, 0, getScaledWidth(), getScaledHeight());
        if (changed) {
            scrollTo(getScrollX(), getScrollY());
            renderVisibleTiles();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleGestureDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        handled = mTouchUpGestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            stopMoving();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mStationClickListener != null) {
                mStationClickListener.onStationClicked((int) ((e.getX() + getScrollX()) / mScale),
                        (int) ((e.getY() + getScrollY()) / mScale));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsDragging = true;
            scrollBy((int) distanceX, (int) distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mScroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                    0, Math.max(0, getScaledWidth() - getWidth()), 0, Math.max(0, getScaledHeight() - getHeight()));
            postInvalidateOnAnimation();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // keeps the map point under the fingers' focus in place
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float mapX = (focusX + getScrollX()) / mScale;
            float mapY = (focusY + getScrollY()) / mScale;
            mIsDragging = true;
            setScale(mScale * detector.getScaleFactor());
            scrollTo((int) (mapX * mScale - focusX), (int) (mapY * mScale - focusY));
            return true;
        }
    }
}
