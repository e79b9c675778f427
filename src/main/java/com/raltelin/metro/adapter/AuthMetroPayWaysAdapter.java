/*
 * Shows payment ways as rows of bank logos, each with a selection mark, for a RecyclerView through
 * BaseQuickAdapter. A click on a row's ll_select view only reports the position and bank code to
 * ItemClickLitener. The mark moves only when the caller passes a position to selectItem, which
 * rebinds every row so that just that row shows the selected icon.
 */
package com.raltelin.metro.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

public class AuthMetroPayWaysAdapter extends BaseQuickAdapter<PayWayRs.PayWayData, BaseViewHolder> {

    /**
     * -1 marks "nothing selected": no adapter position equals -1, so every row starts unselected.
     */
    private int selectPos = -1;

    public AuthMetroPayWaysAdapter(List<PayWayRs.PayWayData> data) {
        super(R.layout.item_pay_ways_auth_metro, data);
    }

    public void selectItem(int selectPos) {
        this.selectPos = selectPos;
        // A full refresh rebinds both the old and the new selected row, so only one mark is shown.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PayWayRs.PayWayData item) {
        String bankCode = item.getBankCode();
        ImageView iv_logo = helper.getView(R.id.iv_bank_logo);
        // Only codes "07" and "03" set a logo; other codes clear whatever image the recycled view
        // last held.
        if ("07".equals(bankCode)) {
            iv_logo.setImageResource(R.drawable.icon_logo_gzyh);
        } else if ("03".equals(bankCode)) {
            iv_logo.setImageResource(R.drawable.icon_logo_gyyh);
        } else {
            iv_logo.setImageDrawable(null);
        }
        
        ImageView iv_select = helper.getView(R.id.iv_select);
        // With selectItem(2), only the row whose holder position is 2 gets the selected icon;
        // every other row is reset to the unselected icon.
        if (helper.getAdapterPosition() == selectPos){
        	iv_select.setImageResource(R.drawable.ic_pass_agreement);
        }else{
        	iv_select.setImageResource(R.drawable.ic_not_pass_agreement);
        }
    	
        // A new listener is attached on each bind. The position is read from the holder at click
        // time, and the bank code comes from the item bound here.
        helper.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the click is ignored.
                if (mListener != null) {
                    mListener.itemClick(helper.getAdapterPosition(), item.getBankCode());
                }
            }
        });
    }

    private ItemClickLitener mListener;

    public void setOnItemClickLitener(ItemClickLitener litener) {
        mListener = litener;
    }

    public interface ItemClickLitener {

        void itemClick(int position, String bankCode);

    }

}
