/*
 * Shows station names in a list and hands clicks to an optional listener. The listener receives
 * the row's position and the station's StationCode, taken from each pinyin-wrapped item's data
 * field.
 */
package com.raltelin.metro.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.util.pinyin.CNPinyin;

import java.util.List;

public class StationAdapter extends BaseQuickAdapter<CNPinyin<StationCode>, BaseViewHolder> {

    private StationDetailListener mListener;

    public StationAdapter(List<CNPinyin<StationCode>> list) {
        super(R.layout.item_station, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CNPinyin<StationCode> item) {
        helper.setText(R.id.tv_station, item.data.getStationNameZh());

        // A new click listener is attached on every bind. The position is read with
        // getAdapterPosition at click time, so it reflects where the row is now, while item.data
        // is the station bound at that moment.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setStationDetailListener has been called with a
                // non-null listener.
                if (mListener != null) {
                    mListener.jump2StationDetail(helper.getAdapterPosition(), item.data);
                }
            }
        });
    }

    public void setStationDetailListener(StationDetailListener listener) {
        this.mListener = listener;
    }

    public interface StationDetailListener {
        void jump2StationDetail(int position, StationCode stationCode);
    }
}
