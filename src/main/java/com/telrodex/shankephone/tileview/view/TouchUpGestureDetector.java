/*
 * Passes only ACTION_UP touch events to an optional listener and returns the listener's answer.
 * Every other event, or an ACTION_UP with no listener, returns true.
 */
package com.telrodex.shankephone.tileview.view;

import android.view.MotionEvent;

public class TouchUpGestureDetector {
    private OnTouchUpListener mOnTouchUpListener;

    public TouchUpGestureDetector(OnTouchUpListener l) {
        mOnTouchUpListener = l;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (mOnTouchUpListener != null) {
                    return mOnTouchUpListener.onTouchUp(event);
                }
        }
        return true;
    }

    public interface OnTouchUpListener {
        boolean onTouchUp(MotionEvent event);
    }
}
