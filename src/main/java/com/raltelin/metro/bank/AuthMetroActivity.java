/*
 * Lists the payment channels the user can open metro riding with, lets them pick one, and once the
 * agreement box is ticked sends the chosen code to SignBankActivity. onCreate builds the
 * presenter, views and listeners, then asks the presenter for channels. The presenter answers
 * through getPayWaysSuccess, which filters the list and refreshes the adapter. An optional
 * "wayCode" extra narrows the list to that one bank code; without it, only channels in sign state
 * 2 or 4 remain. Item clicks store the picked code in mWayCode, which jump2Next checks later.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.AuthMetroPayWaysAdapter;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**************************************************
 * 说    明：贵阳地铁开通，
 **************************************************/
public class AuthMetroActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener, AuthMetroContract.IAuthMetroView, AuthMetroPayWaysAdapter.ItemClickLitener, View.OnClickListener {
    private CustomTitleBar mTitleBar;

    private Button btnNext;
    private CheckBox xieYiCheckBox;
    private RecyclerView mRecycler;
    private TextView tvAgreement;
    /**
     * Code of the item last clicked; it stays null until a click, and jump2Next rejects an empty
     * or null value.
     */
    private String mWayCode;
    //adapter
    private List<PayWayRs.PayWayData> mList = new ArrayList<>();
    private AuthMetroPayWaysAdapter mAdapter;
    private Intent mIntent;
    private AuthMetroPresenter mPresenter;
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent;
     * TextUtils.isEmpty treats that the same as empty.
     */
    private String mGivenWayCode = ""; //传过来的绑卡渠道

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_metro);

        mIntent = getIntent();
        mGivenWayCode = mIntent.getStringExtra("wayCode");
        mPresenter = new AuthMetroPresenter(this, this);
        // initView must run before setListener, which attaches listeners to the views and adapter
        // it creates; the fetch comes last so its result finds the adapter in place.
        initView();
        setListener();
        mPresenter.getPayWays();
    }

    private void initView() {
        btnNext = findViewById(R.id.btn_next);
        xieYiCheckBox = findViewById(R.id.check_xieyi);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_auth_metro));

        tvAgreement = findViewById(R.id.tv_agreement);

        //初始支付渠道
        mRecycler = findViewById(R.id.rv_payways);
        mAdapter = new AuthMetroPayWaysAdapter(mList);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void setListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        mAdapter.setOnItemClickLitener(this);
        btnNext.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void itemClick(int position, String mWayCode) {
        this.mWayCode = mWayCode;
        // The adapter handles the selection highlight; only the code is kept here.
        mAdapter.selectItem(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                jump2Next();
                break;
            case R.id.tv_agreement:
                AppNavigator.jump2Web(mActivity, "userAuth");
                break;
            default:
                break;
        }
    }

    private void jump2Next() {
        // Agreement is checked before the channel, so an unticked box is reported even when no
        // channel was picked.
        if (!xieYiCheckBox.isChecked()) {
            ToastHelper.toast(mActivity, getResources().getString(R.string.activity_auth_metro_tips_agreen_xiye));
            return;
        }
        if (TextUtils.isEmpty(mWayCode)) {
            ToastHelper.toast(mActivity, getResources().getString(R.string.activity_auth_metro_tips_select_pay_ways));
            return;
        }

        Intent intent = new Intent(mActivity, SignBankActivity.class);
        intent.putExtra("wayCode", mWayCode);
        startActivity(intent);
    }

    @Override
    public void getPayWaysSuccess(List<PayWayRs.PayWayData> results) {

        //未传入渠道时只保留状态为2或4的渠道，否则只保留传入的银行渠道
        if (TextUtils.isEmpty(mGivenWayCode)) {
            // Removing shifts later items down one index, so i is stepped back to recheck the same
            // slot; e.g. states [1, 3, 2] drop the first two and keep only the 2.
            for (int i = 0; i < results.size(); i++) {
                if (!"2".equals(results.get(i).getSignState()) && !"4".equals(results.get(i).getSignState())) {
                    results.remove(i);
                    i--;
                }
            }
        } else {
            // getBankCode() is called on each item, so an item with a null bank code throws here;
            // mGivenWayCode itself is known non-empty in this branch.
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).getBankCode().equals(mGivenWayCode)) {
                    results.remove(i);
                    i--;
                }
            }
        }

        // The list passed in is filtered in place, then copied into mList, which is cleared and
        // refilled rather than reassigned so the instance given to the adapter in initView stays
        // the one shown.
        mList.clear();
        mList.addAll(results);
        mAdapter.notifyDataSetChanged();
    }
}
