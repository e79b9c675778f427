/*
 * Station picker screen, with a horizontal list of lines, the stations of the selected line, and a
 * search box. onCreate builds the views and listeners, then asks the presenter to load the lines.
 * initStationAndLineComplete fills the line list, gathers every station into mAllList for pinyin
 * search, and shows the stations of selectLinePos. Typing switches the station adapter between
 * search hits and the current line's stations. Tapping a station opens StationServiceActivity.
 */
package com.raltelin.metro.station;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.LineAdapter;
import com.raltelin.metro.adapter.StationAdapter;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.util.pinyin.CNPinyin;
import com.raltelin.metro.util.pinyin.CNPinyinFactory;
import com.raltelin.metro.util.pinyin.CNPinyinIndex;
import com.raltelin.metro.util.pinyin.CNPinyinIndexFactory;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectStationActivity extends BaseActivity implements TextWatcher
        ,SelectStationContract.ISelectStationView {
    private EditText mInput;
    private LinearLayout llSearch;
    private RecyclerView rvLine;
    private RecyclerView rvStation;
    private LineAdapter mLineAdapter;
    private StationAdapter mStationAdapter;
    private CustomTitleBar mTitleBar;
    private SelectStationPresenter mPresenter;
    private List<LineInfo> mLineInfoList = new ArrayList<>();
    /**
     * Every station of every line, wrapped with its pinyin. It is the source for keyword search;
     * mStationList holds only the selected line's stations, and mSearchResultList is reused for
     * each search's hits.
     */
    private List<CNPinyin<StationCode>> mAllList = new ArrayList<CNPinyin<StationCode>>();//拼音处理
    private List<CNPinyin<StationCode>> mStationList = new ArrayList<CNPinyin<StationCode>>();
    private List<CNPinyin<StationCode>> mSearchResultList = new ArrayList<CNPinyin<StationCode>>();
    /**
     * Index into mLineInfoList of the highlighted line. It starts at 0, so the first line's
     * stations show after loading.
     */
    private int selectLinePos = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_station);
        initView();
        initListener();
        // The presenter is created after the adapters exist, because it may call
        // initStationAndLineComplete synchronously when line data is already cached.
        mPresenter = new SelectStationPresenter(this, this);
        mPresenter.initStationAndLine();
    }

    private void initView() {
        mInput = findViewById(R.id.et_station);
        llSearch = findViewById(R.id.ll_search);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_select_station));

        rvLine = findViewById(R.id.rv_line);
        // Both adapters are built on the field lists, so those lists are changed in place and each
        // change is followed by notifyDataSetChanged.
        mLineAdapter = new LineAdapter(mLineInfoList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLine.setLayoutManager(mLinearLayoutManager);
        rvLine.setAdapter(mLineAdapter);

        rvStation = findViewById(R.id.rv_station);
        mStationAdapter = new StationAdapter(mStationList);
        rvStation.setLayoutManager(new LinearLayoutManager(this));
        rvStation.setAdapter(mStationAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onMenuClicked(View menu) {

            }

            @Override
            public void onBackClicked(View view) {
                finish();
            }
        });
        mLineAdapter.setOnItemClickListener(new LineAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, LineInfo lineInfo) {
                // Rebuilds the station list from the tapped line's stations and highlights that
                // line in the line adapter.
                selectLinePos = position;
                mLineAdapter.selectItem(position);
                mStationList.clear();
                List<StationCode> stationCodeList = mLineInfoList.get(position).getBasiStationCodeList();
                mStationList.addAll(CNPinyinFactory.createCNPinyinList(stationCodeList));
                mStationAdapter.notifyDataSetChanged();
            }
        });
        mStationAdapter.setStationDetailListener(new StationAdapter.StationDetailListener() {
            @Override
            public void jump2StationDetail(int position, StationCode stationCode) {
                Intent intent = new Intent(mActivity, StationServiceActivity.class);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("selectLine", stationCode.getLineCode());
                // The station's order index is turned into a zero-based position: order index 1 is
                // passed as position 0, along with the station's line code.
                intent.putExtra("position",stationCode.getOrderIndex()-1);
                mActivity.startActivity(intent);
            }
        });

        mInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int before) {
        // Input is trimmed, so whitespace-only text counts as empty and restores the line view.
        String search = s.toString().trim();
        if (!TextUtils.isEmpty(search)) {
            rvLine.setVisibility(View.GONE);
            //关键字检索
            List<CNPinyinIndex<StationCode>> mIndexList = CNPinyinIndexFactory.indexList(mAllList, search);
            mSearchResultList.clear();
            for (CNPinyinIndex<StationCode> entry : mIndexList) {
                // Only the pinyin-wrapped station of each hit is kept, in the order the index
                // returns them.
                mSearchResultList.add(entry.cnPinyin);
            }
            mStationAdapter.setNewData(mSearchResultList);
        } else {
            // An empty query shows the line list again and points the adapter back at the selected
            // line's stations.
            rvLine.setVisibility(View.VISIBLE);
            mStationAdapter.setNewData(mStationList);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void initStationAndLineComplete(List<LineInfo> lineInfoList) {
        // A null or empty result leaves the screen unchanged.
        if(lineInfoList != null && lineInfoList.size() > 0){
            mLineInfoList.addAll(lineInfoList);
            mLineAdapter.notifyDataSetChanged();
            for(int i=0; i<lineInfoList.size(); i++){
                List<StationCode> stationCodeList = lineInfoList.get(i).getBasiStationCodeList();
                // Every line's stations go into mAllList, so search covers all lines and not just
                // the selected one.
                mAllList.addAll(CNPinyinFactory.createCNPinyinList(stationCodeList));
            }
            // Shows the stations of the currently selected line (the first line on initial load)
            // only if that line has stations.
            List<StationCode> stationCodeList = lineInfoList.get(selectLinePos).getBasiStationCodeList();
            if(stationCodeList != null && stationCodeList.size() > 0){
                mStationList.clear();
                mStationList.addAll(CNPinyinFactory.createCNPinyinList(stationCodeList));
                mStationAdapter.notifyDataSetChanged();
            }
        }
    }
}
