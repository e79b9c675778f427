/*
 * Checks ClearEditText's clear icon. It shows only while the field has focus and text, a tap on it
 * empties the field, and with no text the icon goes again.
 */
package com.raltelin.metro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearEditTextTest {

    /**
     * Sends the tap straight to onTouchEvent at the given x, halfway down the view.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void iconShowsWithFocusAndTextAndClearsOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.setText("13800000000");
        // Index 2 is the right-hand drawable; without focus there is none, even though the field
        // has text.
        assertNull(edit.getCompoundDrawables()[2]);

        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);
        // A fixed 600 by 120 layout places the icon at the right edge, so x 590 falls on it while
        // x 100 falls on the text.
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 600, 120);

        tap(edit, 100);
        assertEquals("13800000000", edit.getText().toString());
        tap(edit, 590);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
