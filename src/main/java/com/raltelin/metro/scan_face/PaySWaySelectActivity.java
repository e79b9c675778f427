/*
 * Lets the user review payment channels during face-pay registration and confirm one. The list is
 * loaded through PayWaysPresenter on every resume and on pull-down, and the presenter's callbacks
 * refill the shared channleList that the adapter renders. Tapping a row opens a follow-up screen
 * chosen by its sign state. Tapping a row's child view asks the presenter to switch channels, and
 * a successful switch reloads the list. The confirm button sends the entry with sign state "1" and
 * flag "0" through HttpClient.noticeFacePay; on success it opens RegisterStep2Activity and closes
 * both this screen and ScanFaceRegisterActivity.
 */
package com.raltelin.metro.scan_face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.app.ActivityManager;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.bank.AuthMetroActivity;
import com.raltelin.metro.bank.PayWayDetailActivity;
import com.raltelin.metro.bank.PayWaysContract;
import com.raltelin.metro.bank.PayWaysPresenter;
import com.raltelin.metro.bank.RelievePayWayActivity;
import com.raltelin.metro.entry.PayWayRs;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PaySWaySelectActivity extends NewBaseActivity implements PayWaysContract.IPayWaysView,PayChannleAdapterNew.OnItemClickListener{
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * The adapter holds this same list instance, and loads clear and refill it in place rather
     * than replacing it, so the adapter keeps showing the current data.
     */
    private List<PayWayRs.PayWayData> channleList = new ArrayList<>();
    private PayChannleAdapterNew mPayChannleAdapter;
    private RecyclerView rvMsg;
    private CustomTitleBar mTitleBar;
    public PayWaysPresenter mPayWaysPresenter;
    /**
     * Only the pull-down handler sets this true, and every other load sets it false, so the pull
     * header is closed only for loads that the header started.
     */
    private boolean isRefresh;// 是否是下拉刷新
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayWaysPresenter = new PayWaysPresenter(this, this);
        initView();
        // Must run after initView, because the adapter it registers on is created there and is
        // null before that.
        setListener();
    }


    private void setListener(){
        mPayChannleAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_pay_ways));
        mTitleBar.hideMenuImg();
        mTitleBar.setMenuTextSize(12);
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {
            }
        });
        rvMsg = findViewById(R.id.rv_msg);
        mPayChannleAdapter = new PayChannleAdapterNew(channleList);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(mPayChannleAdapter);
        mPtrFrameLayout = findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(PaySWaySelectActivity.this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Checks rvMsg rather than the content argument, so a pull starts only when the
                // list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvMsg, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks this load as pull-driven so that the success or failure callback closes
                // the header.
                isRefresh = true;
                mPayWaysPresenter.getPayWayList();

            }
        });

        findViewById(R.id.way_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeFacePay();
            }
        });
    }

    /**
     * Loads without touching the pull header. It is called from onResume, so the list is fetched
     * again each time the screen returns, for example after an auth or detail screen opened from a
     * row.
     */
    private void getDefaultList() {
        isRefresh = false;
        mPayWaysPresenter.getPayWayList();
    }

    @Override
    public void getPayWayListSuccess(List<PayWayRs.PayWayData> list) {
        // A pull-down reload closes the header here or in getPayWayListFailed.
        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        // Replaces the whole list with the result, so an empty result clears every row.
        channleList.clear();
        channleList.addAll(list);
        mPayChannleAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPayWayListFailed() {
        // On failure the previous rows stay as they were, and only the pull header is closed.
        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void changePayWayStatusSuccess() {
        // After a channel switch the list is fetched again so the rows reflect the new state;
        // isRefresh is cleared because no header is open.
        isRefresh = false;
        mPayWaysPresenter.getPayWayList();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_sway_select;
    }


    @Override
    protected void onResume() {
        super.onResume();
        getDefaultList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemChildClick(int position, PayWayRs.PayWayData payWay) {
        // Only sign state "1" can switch, and only when the flag is not "0". For example, state
        // "1" with flag "1" calls getChangePayWay with that bank code, while state "1" with flag
        // "0" does nothing.
        if ("1".equals(payWay.getSignState())) {
            if (!"0".equals(payWay.getFlag())) {
                //切换到该通道进行扣款
                onShowProgress("切换中");
                mPayWaysPresenter.getChangePayWay(payWay.getBankCode());
            }
        } else if ("2".equals(payWay.getSignState()) || "4".equals(payWay.getSignState())) {
            ToastHelper.toast(this, "请签约后再切换扣款渠道");
        } else {
            ToastHelper.toast(this, "当前无法切换扣款渠道");
        }
    }

    @Override
    public void onItemClick(int position, PayWayRs.PayWayData payWay) {
        // Picks the next screen by sign state. "1" and "5" open RelievePayWayActivity, with "from"
        // set to 1 only for "1"; "2" and "4" open AuthMetroActivity with the bank code as wayCode;
        // "3" opens PayWayDetailActivity; any other value does nothing.
        if ("1".equals(payWay.getSignState())) {
            Intent intent = new Intent(mActivity, RelievePayWayActivity.class);
            intent.putExtra("PayWay", payWay);
            intent.putExtra("from", 1);
            startActivity(intent);
        } else if ("2".equals(payWay.getSignState())) {
            Intent intent = new Intent(mActivity, AuthMetroActivity.class);
            intent.putExtra("wayCode", payWay.getBankCode());
            startActivity(intent);
        } else if ("3".equals(payWay.getSignState())) {
            Intent intent = new Intent(mActivity, PayWayDetailActivity.class);
            intent.putExtra("PayWay", payWay);
            startActivity(intent);
        } else if ("4".equals(payWay.getSignState())) {
            Intent intent = new Intent(mActivity, AuthMetroActivity.class);
            intent.putExtra("wayCode", payWay.getBankCode());
            startActivity(intent);
        } else if ("5".equals(payWay.getSignState())) {
            Intent intent = new Intent(mActivity, RelievePayWayActivity.class);
            intent.putExtra("PayWay", payWay);
            startActivity(intent);
        }
    }

    /**
     * Scans every row without stopping, so if several rows have sign state "1" and flag "0", the
     * last one is sent. With no match, or an empty list, a toast is shown and no request is made.
     */
    private void noticeFacePay(){
        PayWayRs.PayWayData payWay = null;
        for (PayWayRs.PayWayData payWayData : channleList) {
            if("1".equals(payWayData.getSignState())&& "0".equals(payWayData.getFlag())){
                payWay = payWayData;
            }
        }
        if(payWay == null){
            ToastUtils.showShort("请先选择支付方式");
            return;
        }
        HttpClient.getInstance().noticeFacePay(this,payWay).subscribe(new ProgressSubscriber<BaseResult>() {
            @Override
            protected void onNextHandle(BaseResult baseResult) {
                super.onNextHandle(baseResult);
                // Starts the next step before finishing, and also closes ScanFaceRegisterActivity,
                // which stayed on the back stack when the license step began.
                AppNavigator.startActivity(mActivity, RegisterStep2Activity.class);
                ActivityManager.getInstance().finishActivity(ScanFaceRegisterActivity.class);
                finish();
            }

            @Override
            protected void onErrorHandle(APIException e) {
                super.onErrorHandle(e);
                // On error the user stays on this screen and can press the button again.
                ToastUtils.showShort("开通未成功,请稍后再试");
            }
        });
    }
}
