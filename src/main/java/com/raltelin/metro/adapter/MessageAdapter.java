/*
 * Renders message rows with a title, a summary and a date. The date shows hour and minute for
 * today's messages, and month and day otherwise. Rows with empty content hide the detail area and
 * cannot be clicked; the other rows report clicks through OnItemClickListener. The list passed to
 * the constructor is kept so the last row can show a trailing spacer.
 */
package com.raltelin.metro.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.util.Utils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageRs.MessageData, BaseViewHolder> {

	/**
	 * The same list reference the adapter was built with; it is used only to find the last
	 * position.
	 */
	private List<MessageRs.MessageData> mList;

	public MessageAdapter(List<MessageRs.MessageData> data) {
		super(R.layout.item_message, data);
		this.mList = data;
	}

	@Override
	protected void convert(BaseViewHolder helper, final MessageRs.MessageData item) {
		helper.setText(R.id.tv_title, item.getTitle());
		helper.setText(R.id.tv_content, item.getSummary());
        RelativeLayout rl_toDeatil = helper.getView(R.id.rl_toDeatil);
        ImageView ivSpace = helper.getView(R.id.ivSpace);
        // Only the final row shows the spacer; with 5 messages, only position 4 shows it.
        if (helper.getAdapterPosition()==mList.size()-1){
            ivSpace.setVisibility(View.VISIBLE);
        }else {
            ivSpace.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getContent())){
            rl_toDeatil.setVisibility(View.GONE);
            // Clears a listener left over from a recycled row that had content, so a row without
            // content does nothing on tap.
            helper.itemView.setOnClickListener(null);
        }else {
            rl_toDeatil.setVisibility(View.VISIBLE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(helper.getAdapterPosition(), item);
                    }
                }
            });
        }
		// The message counts as today's when its update date string contains today's date as
		// Utils.formatDate writes it. A null update date throws here.
		if (item.getUpdateDate().contains(Utils.formatDate(System.currentTimeMillis()))) {
			helper.setText(R.id.tv_date, Utils.Data_HHMM(item.getUpdateDate()));
		} else {
			helper.setText(R.id.tv_date, Utils.Data_MMDD(item.getUpdateDate()));
		}
	}

	private OnItemClickListener mListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, MessageRs.MessageData item);
	}
}
