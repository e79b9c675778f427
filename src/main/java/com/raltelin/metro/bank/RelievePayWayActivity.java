/*
 * Shows one signed pay channel, passed in the intent under "PayWay", and lets the user terminate
 * it unless the page was opened with from == 1. onCreate reads "from", inflates the layout, takes
 * the PayWayData and builds the presenter before initView and setListener, because those steps use
 * them. With from == 1 the page becomes a read-only detail: the confirm button and tip are hidden
 * and a masked real name is shown. The confirm button hands the channel to RelievePayWayPresenter,
 * which asks for confirmation, starts the termination and calls relievePayWay here.
 * relievePayWaySuccess opens PayWayDetailActivity with the same data and closes this page.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.model.Response;
import com.raltelin.metro.mine.UserInfoCallBack;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;

/**
 * 解除支付渠道 / 解除提示以及支付渠道详情的页面
 */
public class RelievePayWayActivity extends BaseActivity implements RelievePayWayContract.IRelieveView{

    private CustomTitleBar mTitleBar;
    private TextView btn_confirm,tv_bankNo,tv_name,tv_time;
    private ImageView iv_bank_logo;//银行logo
    private TextView tv_sign_status;//签约状态

    /**
     * Set from the intent in onCreate. updateView, the confirm click and relievePayWaySuccess all
     * read this one instance.
     */
    private PayWayRs.PayWayData PayWayData;

    private Intent mIntent;

    /**
     * Stays -1 when the intent carries no "from" extra, which keeps the full termination layout.
     */
    int from = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if(intent!=null){
            from=intent.getIntExtra("from",from);
        }

        setContentView(R.layout.activity_payway_detail);
        mIntent = getIntent();
        PayWayData = new PayWayRs.PayWayData();
        // Replaces the instance created on the line above. updateView dereferences this value, so
        // the intent must carry a PayWayRs.PayWayData under "PayWay".
        PayWayData = (PayWayRs.PayWayData) mIntent.getSerializableExtra("PayWay");
        // Built before setListener, because the confirm click handler calls this presenter.
        mRelievePayWayPresenter = new RelievePayWayPresenter(this,this);

        initView();

        setListener();
    }
    private RelievePayWayPresenter mRelievePayWayPresenter;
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

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter receives the channel read from the intent. Its dialog decides
                // which termination request to send.
                mRelievePayWayPresenter.onTipClick(PayWayData);
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_pay_ways));
        mTitleBar.hideMenuImg();

        btn_confirm = findViewById(R.id.btn_confirm);
        tv_bankNo = findViewById(R.id.tv_bankNo);
        tv_name = findViewById(R.id.tv_user_name);
        tv_time = findViewById(R.id.tv_time);
        iv_bank_logo = findViewById(R.id.iv_bank_logo);
        tv_sign_status = findViewById(R.id.tv_sign_status);

        View layout_tip=findViewById(R.id.tip_layout);
        // from == 1 means view-only: the back name, confirm button and tip layout are hidden, and
        // the user's name is shown and loaded.
        if(from==1){
            mTitleBar.hideBackName();
            tv_name.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.GONE);
            layout_tip.setVisibility(View.GONE);
            // The name loads asynchronously through UserManager, so tv_name is filled after
            // initView returns.
            getName();
        }

        // Runs in both modes, filling the card number, creation time, status text and logo.
        updateView();
    }

    private void updateView() {
        // The card number is shown through Utils.StarBankNo, not as the raw value.
        tv_bankNo.setText(Utils.StarBankNo(PayWayData.getBankNo()));
        tv_time.setText(PayWayData.getCreateTime());

        // Bank code "07" and bank code "03" each set their own status text and logo. Any other
        // code leaves the layout's defaults. getBankCode() must not be null here.
        if (PayWayData.getBankCode().equals("07")) {
            tv_sign_status.setText("已签约，贵州银行代扣");
            iv_bank_logo.setImageResource(R.drawable.ic_gzyh_small);
        } else if (PayWayData.getBankCode().equals("03")) {
            tv_sign_status.setText("已签约，贵阳银行代扣");
            iv_bank_logo.setImageResource(R.drawable.ic_gyyh_small);
        }
    }

    /**
     * Shows the real name with every character but the last replaced by a fixed number of stars.
     */
    void getName() {
        UserManager.getInstance().getUserInfo(this, new UserInfoCallBack() {

            @Override
            public void onUserLogined(AppUser user) {

                // Guard for a callback that arrives when tv_name is no longer set.
                if (tv_name == null) {
                    return;
                }

                if (user == null) {
                    return;
                }

                // Worked cases: a 1-character name is shown as is. "AB" becomes "*B". Any name of
                // 3 or more characters becomes "**" plus its last character, so "ABCD" shows
                // "**D".
                if (user.getRealName() != null && !user.getRealName().isEmpty()) {

                    if (user.getRealName().length() == 1) {
                        tv_name.setText(user.getRealName());
                    } else if (user.getRealName().length() == 2) {

                        tv_name.setText(user.getRealName() != null ?
                                "*" + user.getRealName().substring(user.getRealName().length() - 1) : "");
                    } else if (user.getRealName().length() > 2) {
                        tv_name.setText(user.getRealName() != null ?
                                "**" + user.getRealName().substring(user.getRealName().length() - 1) : "");
                    }
                } else {
                    // A null or empty real name clears the field.
                    tv_name.setText("");
                }
            }

            @Override
            public void unLoginedUseDefault() {
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void relievePayWay(PayWayRs.PayWayData PayWayData) {

        // Sends a card unbind through HttpClient with a ProgressSubscriber, separate from the
        // presenter's termination request.
        HttpClient.getInstance().unbundleBankCard(this, PayWayData).subscribe(new ProgressSubscriber<BaseResult>() {
            @Override
            protected void onNextHandle(BaseResult result) {
                super.onNextHandle(result);
                // The bank termination's success (the presenter's) opens the detail page; this one
                // only unbinds the card on the face backend.
            }

            @Override
            protected void onErrorHandle(APIException e) {
                super.onErrorHandle(e);
            }
        });
    }

    @Override
    public void relievePayWaySuccess(Response response) {
        // Uses mActivity from BaseActivity as the context for the next screen.
        Intent intent = new Intent(this.mActivity, PayWayDetailActivity.class);
        // Forwards the PayWayData from the intent, not anything from the response.
        intent.putExtra("PayWay",PayWayData);
        startActivity(intent);
        // Finishing removes this page, so going back from the detail page does not return to the
        // termination screen.
        finish();
    }
}
