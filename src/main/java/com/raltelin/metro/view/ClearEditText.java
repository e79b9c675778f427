/*
 * Adds a tap-to-clear icon in the right compound-drawable slot of an AppCompat text field. The
 * constructor picks the icon (the right drawable from XML, else a default) and sizes it. Every
 * later focus or text change re-runs updateClearIcon, which places the icon in that slot only
 * while the field is focused and holds text, and keeps the other three slots. onTouchEvent treats
 * a finger lift over the icon's strip as a clear.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltelin.metro.R;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text; tapping the
 * icon empties it. A drawableRight set in XML is used as the icon.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the compound drawables is the right slot.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clear_edit);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to its
        // intrinsic size or the icon draws with empty bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Sets the start state: with no focus yet, even an icon given in XML is taken out of the
        // slot.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // called from super's constructor through onTextChanged, before the icon is read
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && !TextUtils.isEmpty(getText());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on the right strip only while the icon is shown: for a width of 400, right
        // padding 16 and an icon 48 wide, taps at x >= 336 count.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again.
            setText("");
        }
        // The event still goes to super, so focus and cursor handling happen as for any tap.
        return super.onTouchEvent(event);
    }
}
