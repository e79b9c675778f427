/*
 * Binds StationCode items to rows that show the Chinese station name, and marks the row at
 * mSelectPos through the view's selected state. A tap never moves the highlight by itself; only a
 * call to selectStation does. That call rebinds every row with notifyDataSetChanged.
 */
package com.raltelin.metro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.entry.StationCode;

import java.util.List;

/**
 * The stations of one line side by side; one of them is shown selected. A tap reports the
 * station, and the listener decides whether to select it.
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.ViewHolder> {
    private final List<StationCode> mList;
    /**
     * Defaults to 0, so the first station shows as selected until selectStation is called; a
     * position outside the list leaves no row selected.
     */
    private int mSelectPos;
    private OnStationSelectListener mListener;

    public StationListAdapter(List<StationCode> list) {
        mList = list;
    }

    public void selectStation(int position) {
        mSelectPos = position;
        notifyDataSetChanged();
    }

    public void setOnStationSelectListener(OnStationSelectListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(mList.get(position).getStationNameZh());
        holder.itemView.setSelected(position == mSelectPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from bind, because rows can
                // shift after binding; NO_POSITION means the row is being removed or the data
                // refreshed, so the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.selectStation(pos, mList.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.station_list_name);
        }
    }

    public interface OnStationSelectListener {
        void selectStation(int stationPos, StationCode st);
    }
}
