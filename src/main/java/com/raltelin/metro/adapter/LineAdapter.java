/*
 * Lists metro lines by name, with a dot shown on the one selected row and hidden on the rest. A
 * row click hands the position and LineInfo to ItemClickListener, and selectItem moves the dot and
 * rebinds all rows.
 */
package com.raltelin.metro.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.LineInfo;

import java.util.List;

public class LineAdapter extends BaseQuickAdapter<LineInfo, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row shows the dot before selectItem is ever called.
     */
    private int selectPos;

    public LineAdapter(List<LineInfo> data) {
        super(R.layout.item_line, data);
    }

    public void selectItem(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final LineInfo item) {
        helper.setText(R.id.tv_line, item.getLineNameZh());
        final ImageView iv_point = helper.getView(R.id.iv_point);
        // Captured once at bind time. The click listener below reports this bound position instead
        // of reading it again when clicked.
        final int position = helper.getAdapterPosition();
        if (selectPos == position) {
            iv_point.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the dot's space, so line names stay aligned whether or not a row is
            // selected.
            iv_point.setVisibility(View.INVISIBLE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, item);
                }
            }
        });
    }

    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, LineInfo item);
    }

}
