/*
 * Shows one payment channel passed in the "PayWay" extra: its bank logo, its masked card number or
 * a not-signed notice, and which panels are visible, all chosen by its sign state. Back in the
 * title bar closes the screen. The sign text opens SignBankActivity with the channel's bank code
 * and closes this one. PayWaysActivity opens it for channels in sign state 3.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;

/***********************************************
 * 说   明：支付渠道详情页面
 ***********************************************/
public class PayWayDetailActivity extends BaseActivity {

    private CustomTitleBar mTitleBar;
    private LinearLayout ll_bank_bg, ll_payway_goto, ll_tips;
    private TextView tv_sign;                  //立即签约
    private TextView tv_bankNo;              //卡号
    private ImageView iv_bank_logo;          //logo
    private RelativeLayout lodingView;

    private Intent mIntent;
    private PayWayRs.PayWayData PayWayData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_status);

        mIntent = getIntent();
        PayWayData = new PayWayRs.PayWayData();
        // The extra must be present, because updateView, called from initView, uses PayWayData at
        // once.
        PayWayData = (PayWayRs.PayWayData) mIntent.getSerializableExtra("PayWay");

        // initView runs before setListener because the listeners attach to tv_sign and the title
        // bar that it looks up.
        initView();
        setListener();
    }

    private void setListener() {
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {
            }
        });
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayWayDetailActivity.this, SignBankActivity.class);
                intent.putExtra("wayCode", PayWayData.getBankCode());
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing back in
                // SignBankActivity skips it.
                finish();
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_pay_ways));
        mTitleBar.hideMenuImg();
        tv_bankNo = findViewById(R.id.tv_bankNo);
        iv_bank_logo = findViewById(R.id.iv_bank_logo);
        lodingView = findViewById(R.id.lodingView);
        ll_tips = findViewById(R.id.ll_tips);
        ll_bank_bg = findViewById(R.id.ll_bank_bg);
        ll_payway_goto = findViewById(R.id.ll_payway_goto);
        tv_sign = findViewById(R.id.tv_sign);

        // updateView reads the views found just above, so it must stay after every findViewById.
        updateView();
    }

    private void updateView() {
        // Two specific bank codes pick a small logo; any other code leaves the layout's image.
        if (PayWayData.getBankCode().equals("07"))
            iv_bank_logo.setImageResource(R.drawable.ic_gzyh_small);
        else if (PayWayData.getBankCode().equals("03"))
            iv_bank_logo.setImageResource(R.drawable.ic_gyyh_small);

        // Only sign state 4 gets a different layout; state 3 and every other state show the card
        // number masked by Utils.StarBankNo, the loading view and the tips, with the sign row
        // hidden.
        if ("3".equals(PayWayData.getSignState())) {
            tv_bankNo.setText(Utils.StarBankNo(PayWayData.getBankNo()));
            lodingView.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.VISIBLE);
            ll_bank_bg.setBackgroundColor(getResources().getColor(R.color.window_back_ground));
            ll_payway_goto.setVisibility(View.GONE);
        } else if ("4".equals(PayWayData.getSignState())) {
            // Text says the user has not signed yet, and no card number is shown; the go-to-sign
            // row replaces the loading view and the tips.
            tv_bankNo.setText("您还未签约");
            lodingView.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            ll_bank_bg.setBackgroundColor(getResources().getColor(R.color.white));
            ll_payway_goto.setVisibility(View.VISIBLE);
        } else {
            tv_bankNo.setText(Utils.StarBankNo(PayWayData.getBankNo()));
            lodingView.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.VISIBLE);
            ll_bank_bg.setBackgroundColor(getResources().getColor(R.color.window_back_ground));
            ll_payway_goto.setVisibility(View.GONE);
        }
    }

}
