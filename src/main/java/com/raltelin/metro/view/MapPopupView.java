/*
 * Builds a vertical callout in code, inflates its layout into itself and fills three text views
 * from a StationCode. The detail action reports the station last passed to setStationCode to the
 * current listener, and does nothing until both are set. transitionIn plays a 200 ms grow-and-fade
 * entrance.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.entry.StationCode;

/**
 * The callout shown above a station on the map: its names, its line and a details action.
 */
public class MapPopupView extends LinearLayout {
    private final TextView mName;
    private final TextView mNameEn;
    private final TextView mLine;
    private StationCode mStationCode;
    private OnMapPopupClickedListener mListener;

    public MapPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.bg_map_popup);
        // Converts 10 dp to pixels, e.g. 20 px at density 2.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Inflating with this as root adds the layout's children straight into this view; this
        // must come before the findViewById calls.
        inflate(context, R.layout.view_map_popup, this);
        mName = findViewById(R.id.map_popup_name);
        mNameEn = findViewById(R.id.map_popup_name_en);
        mLine = findViewById(R.id.map_popup_line);
        findViewById(R.id.map_popup_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a station or listener is set is dropped.
                if (mListener != null && mStationCode != null) {
                    mListener.onStationDetailClicked(mStationCode);
                }
            }
        });
    }

    public void setStationCode(StationCode stationCode) {
        mStationCode = stationCode;
        // Two names (Chinese and English) but only the Chinese line name are shown.
        mName.setText(stationCode.getStationNameZh());
        mNameEn.setText(stationCode.getStationNameEn());
        mLine.setText(stationCode.getLineNameZh());
    }

    /**
     * Grows the popup out of the point it stands on, its bottom centre.
     */
    public void transitionIn() {
        // true makes both child animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        // Scales both axes from 0 to full size around the pivot at half the width and the full
        // height of the view.
        set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Duration set on the set applies to both the scale and the fade.
        set.setDuration(200);
        startAnimation(set);
    }

    public void setOnMapPopupClickedListener(OnMapPopupClickedListener listener) {
        mListener = listener;
    }

    public interface OnMapPopupClickedListener {
        void onStationDetailClicked(StationCode stationCode);
    }
}
