/*
 * Draws text with an outline by keeping a second TextView built from the same arguments, whose
 * paint strokes the glyphs 5px wide in white. Layout params, measure and layout are passed on to
 * that companion so it fills the same box, and onDraw paints it before this view's own text.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {

    private TextView outlineTextView = null;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The companion has no parent; this view drives its measuring, layout and drawing by hand.
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init();
    }


    public void init() {
        TextPaint paint = outlineTextView.getPaint();
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.WHITE);
        // Gravity is copied only once, so later setGravity calls on this view do not reach the
        // outline.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineTextView.getText();
        CharSequence text = getText();

        // The outline's text is synced during measure, so a text change shows in the stroke after
        // the next measure pass.
        if (outlineText == null || !(outlineText.equals(text))) {
            outlineTextView.setText(getText());
            postInvalidate();
        }

        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first so the normal fill text lies on top of it; reversing the order
        // would cover the fill with the outline.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
