/*
 * A ViewFlipper holding one single-line TextView per notice and flipping through them on a timer.
 * The constructor fixes a 3-second flip interval and two half-second vertical slides: the incoming
 * child rises from one parent height below, and the outgoing one leaves one parent height upward.
 * startMarquee rebuilds the children from a list and starts flipping only with two or more. Each
 * child's click reports its index and notice to whatever listener is set when the tap happens.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raltelin.metro.R;
import com.raltelin.metro.entry.NewsRs;

import java.util.List;

/**
 * Shows one notice title at a time and scrolls the next one up every few seconds; a tap reports
 * the notice on show.
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;
    private ItemClickListener mListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Y values are fractions of the parent's height: 1 starts a full height below and -1 ends
        // a full height above, with no sideways movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces the notices shown; with more than one they take turns.
     */
    public void startMarquee(List<NewsRs.NewsData> notices) {
        // Stops the timer before the children are swapped, so an empty or single-notice list
        // leaves it stopped.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Final copies, so each click listener keeps its own index and notice.
            final int position = i;
            final NewsRs.NewsData notice = notices.get(i);
            TextView text = new TextView(getContext());
            text.setText(notice.getTitle());
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_text_dark));
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after startMarquee.
                    if (mListener != null) {
                        mListener.onItemClick(position, notice);
                    }
                }
            });
            // Each title fills the flipper, so only one shows at a time.
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // One notice has nothing to flip to, and an empty list leaves no children at all.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, NewsRs.NewsData cache);
    }
}
