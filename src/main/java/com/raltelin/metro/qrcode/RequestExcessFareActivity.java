/*
 * Shows a screen where the user picks a reason and a station, then submits an excess-fare request.
 * onCreate reads the "excessFareType" extra, which chooses the labels set in initView. It then
 * gives the presenter this activity as its view and asks it for the station list and the reason
 * list. Results come back through queryStationListSuccess and getRepairReasonSuccess, which fill
 * the lists that the adapter and the picker read. Tapping a reason sets mReason, picking a station
 * sets mStationCode, and the submit button reaches the presenter only once both are non-empty.
 */
package com.raltelin.metro.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.raltelin.metro.R;
import com.raltelin.metro.adapter.ReasonAdapter;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.RepairTicketReasonRs;
import com.raltelin.metro.entry.SkpLine;
import com.raltelin.metro.entry.SkpStation;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RequestExcessFareActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener, ReasonAdapter.OnItemClickListener, RequestExcessFareContract.RequestExcessFareView, View.OnClickListener {
    private Button btnRepair;
    private TextView tvStation;
    /**
     * The adapter is built with this list object; getRepairReasonSuccess refills it in place and
     * then notifies that adapter.
     */
    private List<RepairTicketReasonRs.RepairTicketData> mReasonList = new ArrayList<>();
    private List<SkpLine> mLineList = new ArrayList<>();
    /**
     * Parallel to mLineList: entry i holds the stations of line i, which is the shape the
     * two-level picker needs.
     */
    private List<List<SkpStation>> mStationList = new ArrayList<>();
    /**
     * Read from the launching intent and passed unchanged to the presenter; any value other than
     * "01" or "02", including null, leaves the title, hint and button text as the layout sets
     * them.
     */
    private String mExcessFareType;
    /**
     * Set only by a picker selection; it stays null until then, and that blocks submission.
     */
    private String mStationCode;
    /**
     * Built on the first showOptions call and reused after that.
     */
    private OptionsPickerView pvOptions;
    private RequestExcessFarePresenter mPresenter;
    private ReasonAdapter mAdapter;
    private RecyclerView rvReason;
    private TextView tvReasonTitle;
    /**
     * Dictionary label of the tapped reason; it stays null until a tap, and that blocks
     * submission.
     */
    private String mReason = null;
    private TextView tv_substitutes;
    private CustomTitleBar mTitleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_excess_fare);
        Intent intent = getIntent();
        mExcessFareType = intent.getStringExtra("excessFareType");
        // initView must run before setListener, which registers listeners on the views and the
        // adapter that initView assigns.
        initView();
        setListener();
        // The presenter is created after the adapter exists, because getRepairReasonSuccess
        // notifies that adapter.
        mPresenter = new RequestExcessFarePresenter(this, this);
        mPresenter.queryStationList();
        mPresenter.getRepairReason();
    }

    private void initView() {
        btnRepair = findViewById(R.id.btn_repair_station);
        tvStation = findViewById(R.id.tv_station);
        tv_substitutes = findViewById(R.id.tv_substitutes);
        tvReasonTitle = findViewById(R.id.tv_reason_title);
        mTitleBar = findViewById(R.id.title_bar);
        String tvTitle = "";
        // "02" puts the enter-station text in the reason title and asks for the exit point; "01"
        // does the reverse.
        if ("02".equals(mExcessFareType)) {
            tvTitle = String.format(getResources().getString(R.string.text_reason_title), getResources().getString(R.string.text_enter_station));
            btnRepair.setText(getResources().getString(R.string.text_enter_request_excess_fare));
            tvStation.setHint(getResources().getString(R.string.text_station_hint) + getResources().getString(R.string.text_exit_station_point));
            mTitleBar.setTitle(mActivity.getResources().getString(R.string.title_activity_request_excess_out));
        } else if ("01".equals(mExcessFareType)) {
            tvTitle = String.format(getResources().getString(R.string.text_reason_title), getResources().getString(R.string.text_exit_station));
            btnRepair.setText(getResources().getString(R.string.text_exit_request_excess_fare));
            tvStation.setHint(getResources().getString(R.string.text_station_hint) + getResources().getString(R.string.text_enter_station_point));
            mTitleBar.setTitle(mActivity.getResources().getString(R.string.title_activity_request_excess_enter));
        }
        // For any other type tvTitle is still the empty string, so the reason title shows nothing.
        tvReasonTitle.setText(tvTitle);
        rvReason = findViewById(R.id.rv_reason);
        rvReason.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReasonAdapter(this, mReasonList);
        rvReason.setAdapter(mAdapter);
    }

    private void setListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        mAdapter.setOnItemClickListener(this);
        tvStation.setOnClickListener(this);
        tv_substitutes.setOnClickListener(this);
        btnRepair.setOnClickListener(this);
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repair_station:
                // Ignores a fast second tap so one request is not sent twice; the reason is
                // checked before the station, so with neither chosen only the reason toast
                // appears.
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_repair_station)) {
                    if (TextUtils.isEmpty(mReason)) {
                        ToastHelper.toast(mActivity, "请选择补站原因");
                        return;
                    }

                    if (TextUtils.isEmpty(mStationCode)) {
                        ToastHelper.toast(mActivity, "请选择补站站点");
                        return;
                    }

                    repairStation();
                }
                break;
            case R.id.tv_station:
                showOptions();
                break;
            case R.id.tv_substitutes:
                mPresenter.GoHelp();
                break;
        }

    }

    private void repairStation() {
        mPresenter.requestExcessFare(mExcessFareType, mStationCode, mReason);
    }

    private void showOptions() {
        // A tap before station data arrives, or after a failed query, does nothing and shows no
        // message.
        if (mLineList.size() <= 0 || mStationList.size() <= 0) {
            return;
        }

        if (null == pvOptions) {
            pvOptions = new OptionsPickerBuilder(RequestExcessFareActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = mStationList.get(options1).get(option2).getStationNameZH();
                    tvStation.setText(tx);
                    mStationCode = mStationList.get(options1).get(option2).getStationCode();

                }
            }).build();
        }
        // The lists are set again on every open, so a reused picker shows the current data.
        pvOptions.setPicker(mLineList, mStationList);//二级选择器
        pvOptions.show();

    }

    @Override
    public void queryStationListSuccess(List<SkpLine> lines, List<List<SkpStation>> stations) {
        // The contents are replaced in place; no refresh is needed here because showOptions hands
        // the lists to the picker each time it opens.
        mLineList.clear();
        mLineList.addAll(lines);
        mStationList.clear();
        mStationList.addAll(stations);
    }

    @Override
    public void getRepairReasonSuccess(List<RepairTicketReasonRs.RepairTicketData> reasonList) {
        mReasonList.clear();
        mReasonList.addAll(reasonList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, RepairTicketReasonRs.RepairTicketData item) {
        // Highlights the row; the dictionary label, not the position, is what requestExcessFare
        // sends as the reason.
        mAdapter.selectItem(position);
        mReason = item.getDictLabel();
    }
}
