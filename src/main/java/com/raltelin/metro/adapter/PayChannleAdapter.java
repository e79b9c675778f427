/*
 * Lists payment channels. Each row shows a bank logo, a contract-status label in Chinese and an
 * optional pay-way label, and row clicks report the position and item through OnItemClickListener.
 * The bank code picks the logo, the sign state picks the status text, and the flag only toggles
 * tv_payway.
 */
package com.raltelin.metro.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

public class PayChannleAdapter extends BaseQuickAdapter<PayWayRs.PayWayData, BaseViewHolder> {

    private List<PayWayRs.PayWayData> mList;

    public PayChannleAdapter(List<PayWayRs.PayWayData> data) {
        super(R.layout.item_pay_channle, data);
        this.mList = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PayWayRs.PayWayData item) {
        TextView tv_payway = helper.getView(R.id.tv_payway);
        ImageView iv_bank_logo = helper.getView(R.id.iv_bank_logo);
        // Calling equals on getBankCode means a null bank code throws. Codes other than "07" and
        // "03" leave the logo the recycled view already had.
        if (item.getBankCode().equals("07")) {
            iv_bank_logo.setImageResource(R.drawable.ic_gzyh_small);
        } else if (item.getBankCode().equals("03")) {
            iv_bank_logo.setImageResource(R.drawable.ic_gyyh_small);
        }
        // Sign states "1" to "5" read as signed, not signed, cancelling, cancelled and
        // cancellation failed. Any other value leaves the previous text, and a null state throws.
        if (item.getSignState().equals("1")) {
            helper.setText(R.id.tv_contract_status, "已签约");
        } else if (item.getSignState().equals("2")) {
            helper.setText(R.id.tv_contract_status, "未签约");
        } else if (item.getSignState().equals("3")) {
            helper.setText(R.id.tv_contract_status, "解约中");
        } else if (item.getSignState().equals("4")) {
            helper.setText(R.id.tv_contract_status, "已解约");
        } else if (item.getSignState().equals("5")) {
            helper.setText(R.id.tv_contract_status, "解约失败");
        }
        // Only flag "0" shows tv_payway; "1", null and any other value hide it.
        if ("0".equals(item.getFlag())){
            helper.getView(R.id.tv_payway).setVisibility(View.VISIBLE);
        }else if ("1".equals(item.getFlag())){
            helper.getView(R.id.tv_payway).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.tv_payway).setVisibility(View.GONE);
        }
        // The position is read from the holder at click time, and the item is the one bound here.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        void onItemClick(int position, PayWayRs.PayWayData item);
    }

}
