/*
 * A LinearLayoutManager that fixes the RecyclerView's size: full screen width, and a height of one
 * folder item height per item, capped at half the screen height.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.raltelin.metro.R;
import com.raltelin.metro.util.Utils;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private Context mContext;
    private int mViewHeight;

    public CustomLinearLayoutManager(Context context, int size) {
        super(context);
        mContext = context;
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.folder_item_height) * size;
        // Example: 80 px items × 10 = 800 px; on a 1200 px screen this is capped to 600 px, so
        // longer lists scroll.
        if (mViewHeight > (Utils.getScreenHeight(mContext)*0.5)) {
            mViewHeight = (int) (Utils.getScreenHeight(mContext)*0.5);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The width and height specs are ignored; the size is fixed when the manager is created.
        setMeasuredDimension(Utils.getScreenWidth(mContext), mViewHeight);
    }
}
