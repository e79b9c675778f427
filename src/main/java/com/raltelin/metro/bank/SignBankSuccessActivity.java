/*
 * Shows the result of a completed signing: it reads the way code and contract data passed by
 * SignBankActivity and fills in a local sign time, the paying bank label, a logo and the card
 * number. It posts a BindCardSuccess event on the default EventBus as soon as it is created. The
 * complete button and the title bar's back arrow both return to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and selectTab 2.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.SignContractRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SignBankSuccessActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener
        , View.OnClickListener {

    private Button btnComplete;
    private TextView tvSignTime;
    private TextView tvPayBank;
    private String mWayCode;
    private CustomTitleBar mTitleBar;
    private TextView tv_bankNo;

    private ImageView iv_bank_logo;
    /**
     * This default is replaced in onCreate by whatever the signInfo extra holds.
     */
    private SignContractRs.SignContractData signInfo = new SignContractRs.SignContractData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_bank_success);
        mWayCode = getIntent().getStringExtra("wayCode");
        // The extra was put by SignBankActivity as the contract result; initData reads its card
        // number.
        signInfo = (SignContractRs.SignContractData) getIntent().getSerializableExtra("signInfo");
        initView();
        setListener();
        initData();
        // Runs on every onCreate, after the views are filled, so a recreated screen posts the
        // event again with the same signInfo.
        EventBus.getDefault().post(new EventBusAction.BindCardSuccess(signInfo));

    }

    private void initView() {
        tvPayBank = findViewById(R.id.tv_pay_bank);
        tvSignTime = findViewById(R.id.tv_sign_time);
        btnComplete = findViewById(R.id.btn_complete);
        tv_bankNo = findViewById(R.id.tv_bankNo);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_sign_bank_success));
        iv_bank_logo= findViewById(R.id.iv_bank_logo);

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        btnComplete.setOnClickListener(this);
        // The title bar gets its own anonymous listener, so back goes to MainActivity like the
        // complete button rather than just finishing.
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP drops every activity above it,
                // including this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selectTab", 2);
                startActivity(intent);
            }

            @Override
            public void onMenuClicked(View view) {

            }
        });

    }

    private void initData() {
        tvSignTime.setText(formatSignTime());
        // Only "07" and "03" set the bank label and logo; any other code keeps the layout
        // defaults.
        if ("07".equals(mWayCode)) {
            tvPayBank.setText(String.format(getResources().getString(R.string.activity_sign_bank_success_pay_bank), "贵州"));
            iv_bank_logo.setImageResource(R.drawable.icon_logo_gzyh);
        } else if ("03".equals(mWayCode)) {
            tvPayBank.setText(String.format(getResources().getString(R.string.activity_sign_bank_success_pay_bank), "贵阳"));
            iv_bank_logo.setImageResource(R.drawable.icon_logo_gyyh);

        }
        // The card number comes from the sign result, not from the fields the user typed.
        tv_bankNo.setText(Utils.BankNoLastFour(signInfo.getBankNo()));

    }

    private String formatSignTime() {
        // The time shown is the device clock when this screen opens, formatted as 24-hour
        // yyyy-MM-dd HH:mm:ss in the default time zone.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onBackClicked(View view) {

        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                // Same navigation as the title bar's back arrow.
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selectTab", 2);
                startActivity(intent);
                break;
        }
    }

}
