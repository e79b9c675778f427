/*
 * Binds payment channels into list rows. Each row shows a bank logo chosen by bank code, a
 * signing-status label with a colour and a radio-style selection marker driven by the item's flag.
 * Tapping the selector area or the whole row goes to one externally set listener through its two
 * callbacks. The listener is read at click time, so it can be set after binding.
 */
package com.raltelin.metro.scan_face;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

public class PayChannleAdapterNew extends BaseQuickAdapter<PayWayRs.PayWayData, BaseViewHolder> {
    private OnItemClickListener mListener;
    /**
     * Holds the same list reference passed to the constructor.
     */
    private List<PayWayRs.PayWayData> mList;

    public PayChannleAdapterNew(List<PayWayRs.PayWayData> data) {
        super(R.layout.item_pay_channle_new, data);
        mList = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PayWayRs.PayWayData item) {
        TextView tvPayway = helper.getView(R.id.tv_payway);
        ImageView ivBankLogo = helper.getView(R.id.iv_bank_logo);
        // Code "07" selects ic_gzyh_small and "03" selects ic_gyyh_small. Any other code sets no
        // image.
        if (item.getBankCode().equals("07")) {
            ivBankLogo.setImageResource(R.drawable.ic_gzyh_small);
        } else if (item.getBankCode().equals("03")) {
            ivBankLogo.setImageResource(R.drawable.ic_gyyh_small);
        }


        if (item.getSignState().equals("1")) {
            // 1:已签约
            helper.setText(R.id.tv_contract_status, item.getBankNo() != null ? "(" + item.getBankNo().substring(item.getBankNo().length() - 4) + ")" + "已签约" : "已签约");
            helper.setTextColor(R.id.tv_contract_status, helper.itemView.getResources().getColor(R.color.black));
        } else if (item.getSignState().equals("2")) {
            // 2:未签约
            helper.setText(R.id.tv_contract_status, "未签约");
            helper.setTextColor(R.id.tv_contract_status, helper.itemView.getResources().getColor(R.color.text_color_gray));
        } else if (item.getSignState().equals("3")) {
            // 3:解约中
            helper.setText(R.id.tv_contract_status, "解约中");
            helper.setTextColor(R.id.tv_contract_status, helper.itemView.getResources().getColor(R.color.text_color_gray));
        } else if (item.getSignState().equals("4")) {
            // 4:已解约
            helper.setText(R.id.tv_contract_status, "已解约");
            helper.setTextColor(R.id.tv_contract_status, helper.itemView.getResources().getColor(R.color.text_color_gray));
        } else if (item.getSignState().equals("5")) {
            // 5:解约失败
            helper.setText(R.id.tv_contract_status, "解约失败");
            helper.setTextColor(R.id.tv_contract_status, helper.itemView.getResources().getColor(R.color.text_color_gray));
        }

        // Only flag "0" shows as checked. Flag "1", any other value and null all show unchecked,
        // and the constant-first equals keeps null from throwing.
        if ("0".equals(item.getFlag())) {
            helper.getView(R.id.select_button).setBackgroundResource(R.drawable.radio_button_checked);
        } else if ("1".equals(item.getFlag())) {
            helper.getView(R.id.select_button).setBackgroundResource(R.drawable.radio_button_unchecked);
        } else {
            helper.getView(R.id.select_button).setBackgroundResource(R.drawable.radio_button_unchecked);
        }


        helper.getView(R.id.select_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the click happens, so it reflects the row's
                    // current place rather than its place at bind time.
                    mListener.onItemChildClick(helper.getAdapterPosition(), item);

                }
            }
        });

        // A tap anywhere else on the row reports onItemClick, while the selector area above
        // reports onItemChildClick.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(helper.getAdapterPosition(), item);

                }
            }
        });

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is kept, so each call replaces the previous one.
        mListener = listener;
    }

    /**
     * The selector area calls onItemChildClick and the whole row calls onItemClick. Both callbacks
     * pass the adapter position and the bound item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, PayWayRs.PayWayData data);

        void onItemChildClick(int position, PayWayRs.PayWayData data);

    }
}
