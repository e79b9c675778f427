/*
 * Lists the stations of one metro line in a horizontal strip and shows nearby-service information
 * for the selected station under five tabs. The station, the line code and the starting index
 * arrive as intent extras, and the strip is filled from MapManager's cached lines. A
 * StationServicePresenter fetches data for a station and delivers it to the NearByServiceFragment,
 * which acts as its view. Picking a station refetches for the current tab, while switching tabs
 * only tells the fragment which index to show. Scrolling keeps the selected station centered, in
 * two stages when it is off screen.
 */
package com.raltelin.metro.station;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.StationListAdapter;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class StationServiceActivity extends BaseActivity implements StationListAdapter.OnStationSelectListener,CustomTitleBar.OnCustomTitleBarClickListener, View.OnClickListener {

    private CustomTitleBar mTitleBar;
    private RecyclerView mRecycler;

    /**
     * Filled once in initRecyclerView and handed to the adapter. Its order defines the positions
     * that selectStation, move and the adapter share.
     */
    private List<StationCode> stationList = new ArrayList<>();
    private StationListAdapter mStationListAdapter;
    private StationCode stationCode;
    private String selectLineCode;
    private RelativeLayout rlService,rlEntrance, rlBus, rlTime, rlToilet;
    private ImageView lineEntrance, lineService, lineBus, lineTime, lineToilet;
    /**
     * Index of the active tab, 0 to 4 in the order entrance, service, bus, time, toilet. It is
     * sent with every request and passed to the fragment.
     */
    private int mCurrentTab = 0;
    private StationServicePresenter mPresenter;
    private NearByServiceFragment mFragment;
    private LinearLayoutManager manager;
    /**
     * Together with mToPosition, holds a centering request that waits until a smooth scroll has
     * stopped.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Starting index from the "position" extra, 0 when absent. It is used to highlight and scroll
     * to that station at launch.
     */
    private int mCurrentStationIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);
        stationCode = (StationCode) getIntent().getSerializableExtra("stationCode");
        selectLineCode = getIntent().getStringExtra("selectLine");
        mCurrentStationIndex = getIntent().getIntExtra("position", 0);
        // initView must run before setListener, which registers on the adapter and views initView
        // creates. move runs last so it scrolls the already filled list.
        initView();
        setListener();
        move(mCurrentStationIndex);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_station_detail));
        rlEntrance = findViewById(R.id.rl_entrance);
        rlService = findViewById(R.id.rl_service);
        rlBus = findViewById(R.id.rl_bus);
        rlTime = findViewById(R.id.rl_time);
        rlToilet = findViewById(R.id.rl_toilet);
        lineEntrance = findViewById(R.id.line_entrance);
        lineService = findViewById(R.id.line_service);
        lineBus = findViewById(R.id.line_bus);
        lineTime = findViewById(R.id.line_time);
        lineToilet = findViewById(R.id.line_toilet);
        initRecyclerView();
        mFragment = NearByServiceFragment.getInstance();
        // The fragment is passed as the presenter's view, so responses go straight to it rather
        // than to this activity.
        mPresenter = new StationServicePresenter(this, mFragment);
        addDefaultFragment();
    }

    private void addDefaultFragment() {
        //默认进入显示出入口信息
        mCurrentTab = 0;
        resetTab();
        lineEntrance.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, mFragment).commit();
        // Loads data for the station from the intent with tab 0, matching the tab just marked.
        mPresenter.getStationService(stationCode.getStationCode(), 0);
    }

    private void initRecyclerView() {
        mRecycler = findViewById(R.id.line_recycler);
        ArrayList<LineInfo> lineInfoList = MapManager.getInstance().getLineInfoList();
        if (lineInfoList != null && lineInfoList.size() > 0) {
            for (LineInfo info : lineInfoList) {
                // Stations come from the MapManager cache; if the cache is empty or no line
                // matches selectLineCode, the list stays empty.
                if (info.getLineCode().equals(selectLineCode)) {
                    // Each matching line appends its stations, so lines sharing a code are listed
                    // one after another. A null selectLineCode matches no line, since equals(null)
                    // is false.
                    List<StationCode> basiStationCodeList = info.getBasiStationCodeList();
                    if(basiStationCodeList != null && basiStationCodeList.size() > 0){
                        stationList.addAll(basiStationCodeList);
                    }
                }
            }
        }
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mStationListAdapter = new StationListAdapter(stationList);

        mRecycler.setAdapter(mStationListAdapter);
        // Highlights the starting station before the strip is laid out; scrolling to it is left to
        // move.
        mStationListAdapter.selectStation(mCurrentStationIndex);

    }

    /**
     * 设置监听
     */
    private void setListener() {
        mStationListAdapter.setOnStationSelectListener(this);
        mTitleBar.setOnTitleBarClickListener(this);
        rlEntrance.setOnClickListener(this);
        rlService.setOnClickListener(this);
        rlBus.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        rlToilet.setOnClickListener(this);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A smooth scroll started by smoothMoveToPosition has stopped. The flag is cleared
                // first, so the second call centers the target if it is now visible, or starts
                // another scroll if it is not.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mRecycler, mToPosition);
                }
            }
        });
    }

    /**
     * 滚动列表到position
     * @param position
     */
    private void move(final int position) {
        // post delays the scroll to a later turn of the main message queue, after onCreate
        // returns, so the layout manager can report visible positions.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smoothMoveToPosition(mRecycler, position);
                    }
                });
            }
        });
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        final int last = manager.findLastVisibleItemPosition();
        // findLastVisibleItemPosition gives -1 when nothing is laid out, so every position then
        // takes the scroll branch. Example: with last visible 6, position 4 is centered at once,
        // while position 9 is scrolled to first and centered once scrolling stops.
        if (position <= last) {
            move2center(position);
        } else {
            // 目标不可见时先滚动过去，滚动停止后再居中
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    private void move2center(int position) {
        // Any exception, such as getChildAt returning null for an index outside the visible
        // children, is swallowed and leaves the strip where it is.
        try{
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // Child indexes are counted among visible views only. Example: first=3, position=5,
            // last=8 gives child 2 for l and child 3 for r, the item's mirror among the visible
            // ones. Scrolling by half the distance between their left edges moves the item to the
            // middle of the visible ones.
            int l = mRecycler.getChildAt(Math.abs(position - first)).getLeft();
            Log.i(TAG, "move2center: " + last + ", " + position);
            int r = mRecycler.getChildAt(Math.abs(last - position)).getLeft();
            mRecycler.scrollBy((l-r)/2, 0);
        }catch (Exception e){
        }

    }

    @Override
    public void selectStation(int stationPos, StationCode st) {
        // Replaced before the request, so this and later requests use the picked station.
        stationCode = st;
        mStationListAdapter.selectStation(stationPos);
        move2center(stationPos);
        // Refetches for mCurrentTab, so the tab being viewed stays active for the new station.
        mPresenter.getStationService(stationCode.getStationCode(), mCurrentTab);
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        // A tab change sends no request; it only moves the indicator and passes the new index to
        // the fragment.
        resetTab();
        switch (v.getId()){
            case R.id.rl_entrance:
                lineEntrance.setVisibility(View.VISIBLE);
                mCurrentTab = 0;
                break;
            case R.id.rl_service:
                lineService.setVisibility(View.VISIBLE);
                mCurrentTab = 1;
                break;
            case R.id.rl_bus:
                lineBus.setVisibility(View.VISIBLE);
                mCurrentTab = 2;
                break;
            case R.id.rl_time:
                lineTime.setVisibility(View.VISIBLE);
                mCurrentTab = 3;
                break;
            case R.id.rl_toilet:
                lineToilet.setVisibility(View.VISIBLE);
                mCurrentTab = 4;
                break;
            // setListener registers only the five tab rows with this listener, so other ids do not
            // arrive here.
            default:
                break;
        }
        switchServiceType(mCurrentTab);
    }

    private void switchServiceType(int type){
        // Values outside 0 to 4 do nothing. Each case passes its own number, so for those values
        // this equals switchData(type).
        switch (type){
            case 0:
                mFragment.switchData(0);
                break;
            case 1:
                mFragment.switchData(1);
                break;
            case 2:
                mFragment.switchData(2);
                break;
            case 3:
                mFragment.switchData(3);
                break;
            case 4:
                mFragment.switchData(4);
                break;
        }
    }

    private void resetTab(){
        lineEntrance.setVisibility(View.GONE);
        lineService.setVisibility(View.GONE);
        lineBus.setVisibility(View.GONE);
        lineTime.setVisibility(View.GONE);
        lineToilet.setVisibility(View.GONE);
    }
}
