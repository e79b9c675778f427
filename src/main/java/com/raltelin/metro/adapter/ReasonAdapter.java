/*
 * Shows repair-ticket reasons as a single-choice list, where each row has the reason label and a
 * blue or grey dot. Clicks pass the position and item to OnItemClickListener. The caller marks the
 * choice by calling selectItem, which stores the index and rebinds every row.
 */
package com.raltelin.metro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.RepairTicketReasonRs;

import java.util.List;

public class ReasonAdapter extends BaseQuickAdapter<RepairTicketReasonRs.RepairTicketData, BaseViewHolder> {
	
	/**
	 * -1 means no reason is chosen yet, so every dot starts grey.
	 */
	private int mSelectPos = -1;
	private Context mContext;
	private List<RepairTicketReasonRs.RepairTicketData> mList;
	
	public ReasonAdapter(Context context, List<RepairTicketReasonRs.RepairTicketData> data) {
        super(R.layout.item_reason, data);
        this.mContext = context;
        this.mList = data;
	}
	
	public void selectItem(int selectPos) {
		mSelectPos = selectPos;
		notifyDataSetChanged();
	}
	
	@Override
	protected void convert(final BaseViewHolder helper, final RepairTicketReasonRs.RepairTicketData item) {
		
		ImageView iv_select = helper.getView(R.id.iv_select);
		TextView tv_reason = helper.getView(R.id.tv_reason);
		tv_reason.setText(item.getDictLabel());
		// Compares the holder's current position with the stored index; after selectItem(2), only
		// the third row is blue.
		if (mSelectPos == helper.getAdapterPosition()){
			iv_select.setImageResource(R.drawable.shape_oval_blue);
		}else{
			iv_select.setImageResource(R.drawable.shape_oval_gray);
		}
		helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dot does not move, since only
                // selectItem changes the selection.
                if (mListener != null) {
                    mListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }
        });
		
	}
	
	private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RepairTicketReasonRs.RepairTicketData item);
    }

}
