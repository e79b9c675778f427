/*
 * Shows the user's payment channels in a pull-to-refresh list and routes a tapped channel to the
 * screen that matches its sign state. The list loads in onResume, not onCreate, so it is fetched
 * again each time the screen comes back into view. Pull-to-refresh also fetches it, and isRefresh
 * tells getPayWayListSuccess and getPayWayListFailed whether to end the refresh animation. The
 * title's menu text asks the presenter for a change-channel popup over the current list, and after
 * a successful change the list is reloaded.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.PayChannleAdapter;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.PayWayRs;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/***********************************************
 * 说     明：我的支付渠道的页面
 ***********************************************/
public class PayWaysActivity extends BaseActivity implements PayWaysContract.IPayWaysView, PayChannleAdapter.OnItemClickListener {

    private CustomTitleBar mTitleBar;
    private TextView menu_text;

    private RecyclerView rvMsg;
    private PtrClassicFrameLayout mPtrFrameLayout;

    private List<PayWayRs.PayWayData> channleList = new ArrayList<>();
    private PayChannleAdapter mPayChannleAdapter;

    public PayWaysPresenter mPayWaysPresenter;

    /**
     * Set true only by a pull-to-refresh; plain loads reset it so their reply doesn't call
     * refreshComplete when no refresh is active.
     */
    private boolean isRefresh;            //用来表示是否下拉刷新


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ways);

        mPayWaysPresenter = new PayWaysPresenter(this, this);

        initView();
        setListener();
    }

    private void setListener() {
        mPayChannleAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_pay_ways));
        mTitleBar.hideBackName();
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
        // menu_text is looked up inside the title bar and passed to ShowPop along with the list.
        menu_text = mTitleBar.findViewById(R.id.menu_text);
        menu_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // channleList is the same list the adapter shows, so the popup works from what is
                // currently displayed.
                mPayWaysPresenter.ShowPop(channleList, menu_text);
            }
        });

        rvMsg = findViewById(R.id.rv_msg);
        mPayChannleAdapter = new PayChannleAdapter(channleList);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(mPayChannleAdapter);

        //下拉刷新支付渠道列表。
        mPtrFrameLayout = findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when PtrDefaultHandler finds rvMsg at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvMsg, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The flag is set before the request so the reply knows to call refreshComplete.
                isRefresh = true;
                mPayWaysPresenter.getPayWayList();
            }
        });
    }

    private void getDefaultList() {
        isRefresh = false;
        mPayWaysPresenter.getPayWayList();
    }

    @Override
    public void getPayWayListSuccess(List<PayWayRs.PayWayData> datalist) {

        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        // An empty list clears the menu label and calls the presenter's OnTipSign; otherwise the
        // label offers a channel change.
        if (datalist.size() <= 0) {  //没有可新支付的，渠道了。
            mTitleBar.setMenuName("");
            mPayWaysPresenter.OnTipSign();
        } else {
            mTitleBar.setMenuName(getResources().getString(R.string.text_change_pay_way));
        }
        // Refilled in place rather than reassigned, so the list given to the adapter and to
        // ShowPop stays current.
        this.channleList.clear();
        this.channleList.addAll(datalist);
        mPayChannleAdapter.notifyDataSetChanged();

    }

    @Override
    public void getPayWayListFailed() {
        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void changePayWayStatusSuccess() {
        ToastHelper.toast(mActivity, "切换扣款渠道成功");
        // A reload after a change is a plain load, so isRefresh is cleared first.
        isRefresh = false;
        mPayWaysPresenter.getPayWayList();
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
    public void onItemClick(int position, PayWayRs.PayWayData dataArrBean) {

        // Routing by sign state: 1 and 5 open RelievePayWayActivity with the whole item, 2 and 4
        // open AuthMetroActivity with the bank code as wayCode, and 3 opens PayWayDetailActivity;
        // any other state does nothing.
        if ("1".equals(dataArrBean.getSignState())) {
            Intent intent = new Intent(mActivity, RelievePayWayActivity.class);
            intent.putExtra("PayWay", dataArrBean);
            startActivity(intent);
        } else if ("2".equals(dataArrBean.getSignState())) {
            Intent intent = new Intent(mActivity, AuthMetroActivity.class);
            // AuthMetroActivity keeps only list entries whose bank code equals this wayCode.
            intent.putExtra("wayCode", dataArrBean.getBankCode());
            startActivity(intent);
        } else if ("3".equals(dataArrBean.getSignState())) {
            Intent intent = new Intent(mActivity, PayWayDetailActivity.class);
            // PayWayDetailActivity reads this item back with getSerializableExtra under the same
            // "PayWay" key.
            intent.putExtra("PayWay", dataArrBean);
            startActivity(intent);
        } else if ("4".equals(dataArrBean.getSignState())) {
            Intent intent = new Intent(mActivity, AuthMetroActivity.class);
            intent.putExtra("wayCode", dataArrBean.getBankCode());
            startActivity(intent);
        } else if ("5".equals(dataArrBean.getSignState()))  {
            Intent intent = new Intent(mActivity, RelievePayWayActivity.class);
            intent.putExtra("PayWay", dataArrBean);
            startActivity(intent);

        }
    }
}
