/*
 * Draws three dots in a row whose size and opacity follow a sine wave shifted per dot, driven by a
 * repeating 900 ms animator. startAnimators creates the animator only if none exists; each frame
 * stores the animated value in mPhase and invalidates, and onDraw reads it. stopAnimators cancels
 * the animator and drops it, and detaching from the window calls it, so a later start builds a
 * fresh one.
 */
package com.raltelin.metro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.raltelin.metro.R;

/**
 * Three dots that swell and fade in turn while the animators run.
 */
public class RalteLinLoading extends View {
    private static final int DOTS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Last animated value, from 0 to 1, that onDraw reads.
     */
    private float mPhase;

    public RalteLinLoading(Context context) {
        this(context, null);
    }

    public RalteLinLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.widget_blue));
    }

    public void startAnimators() {
        // Repeat calls while one runs do nothing, so no second animator is stacked.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimators() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 60 by 20 dp unless the parent's specs say otherwise.
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a third of the width: a width of 180 gives a step of 60 and centres at 30,
        // 90 and 150.
        float step = getWidth() / (float) DOTS;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < DOTS; i++) {
            // each dot peaks a third of a cycle after the one before
            float wave = (float) Math.abs(Math.sin(Math.PI * (mPhase - i / (float) DOTS)));
            // wave runs 0 to 1, so alpha runs from 76 (255 times 0.3) to 255 and the radius from
            // half to full.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * wave)));
            // At phase 0.5 the first dot has wave sin(pi/2) = 1 and full radius, and the second
            // has sin(pi/6) = 0.5, so three quarters of maxRadius.
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, maxRadius * (0.5f + 0.5f * wave), mPaint);
        }
    }
}
