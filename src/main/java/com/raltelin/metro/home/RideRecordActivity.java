/*
 * Shows a newest-first list of ride records that merges transit records from the presenter with
 * face-scan records from HttpClient, paged locally ten at a time. On create or pull-to-refresh, it
 * asks the presenter for the transit list straight away when pre-create code data is cached in
 * MApplication. Otherwise it starts the pre-create request and a face-scan fetch side by side.
 * Every first-load or refresh result passes through blingRecord, which fetches face-scan records
 * and hands both lists to blingRecordComplete. That method rebuilds recordInfoAllList, recomputes
 * mTotalPage and shows page one. Load-more then appends further pages from that held list, and the
 * presenter reads mPageNumber, mTotalPage and mCode through the view getters.
 */
package com.raltelin.metro.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltelin.metro.R;
import com.raltelin.metro.adapter.RideRecordAdapter;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.RideRecordRs;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.info.RecordInfo;
import com.raltelin.metro.view.CustomTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 乘车记录
 */
public class RideRecordActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener, View.OnClickListener, RideRecordContract.IRideRecordView {

    /**
     * Sent as the page size in the face-scan request and returned by getPageSize, so each server
     * request asks for all records at once; on-screen paging uses a fixed ten per page instead.
     */
    private static final int PAGE_SIZE = Integer.MAX_VALUE;

    private RelativeLayout mRlTips;

    private RideRecordPresenter mPresenter;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private RecyclerView mRecycler;
    private RideRecordAdapter mAdapter;

    /**
     * Counts local pages of ten in recordInfoAllList; it stays 0 until the first merge.
     */
    private int mTotalPage = 0;
    /**
     * Next local page for load-more to append; after showing page one, blingRecordComplete leaves
     * it at 2.
     */
    private int mPageNumber = 1;
    /**
     * Set only by pull-to-refresh, so refreshComplete stops the pull indicator for refreshes and
     * not for the first load.
     */
    private boolean isRefresh;
    private int mCode = 0;//调用第三方预创建接口的状态码

    /**
     * Merged transit and face-scan records sorted newest first, rebuilt on each first load or
     * refresh and read page by page by getCurrentPageData.
     */
    private List<RecordInfo.RecordInfoAll> recordInfoAllList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_record);
        mPresenter = new RideRecordPresenter(this, this);
        initView();
        // With cached data, the pre-create request is skipped. A transit result reported to
        // getTransListSuccess or getTransListFail leads to blingRecord, so face-scan records are
        // fetched either way.
        if (MApplication.getInstance().getPreCreateCodeData() != null) {
            //直接调取乘车记录接口
            mPresenter.getTransList();
        } else {
            //1.调用第三方预创建接口获取code和signStatus等
            mPresenter.GetPreCreateCode();
            //2.获取乘车记录
            blingRecord(false, null, 1, mTotalPage);
        }
    }


    private void initView() {
        mRlTips = findViewById(R.id.rl_tips);
        ImageView ivClose = findViewById(R.id.iv_tips_close);
        ivClose.setOnClickListener(this);

        CustomTitleBar main_title_bar = findViewById(R.id.title_bar);
        main_title_bar.setTitle(getResources().getString(R.string.title_activity_ride_record));
        main_title_bar.setBackButtonBg(R.drawable.ic_back_white);
        main_title_bar.setBackName(getResources().getString(R.string.common_text_back_name));
        main_title_bar.setOnTitleBarClickListener(this);

        mRecycler = findViewById(R.id.rv_record);
        mPtrFrameLayout = findViewById(R.id.ptrFrame);
        //recyclerview 设置布局
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        //设置adapter
        mAdapter = new RideRecordAdapter();
        mRecycler.setAdapter(mAdapter);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

                                          @Override
                                          public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                              // Pull-down is allowed only when mRecycler cannot
                                              // scroll further up.
                                              return PtrDefaultHandler.checkContentCanBePulledDown(
                                                      frame, mRecycler, header);
                                          }

                                          @Override
                                          public void onRefreshBegin(PtrFrameLayout frame) {
                                              // Load-more is turned off for the refresh and turned
                                              // back on in blingRecordComplete once the merged
                                              // list is rebuilt.
                                              mAdapter.setEnableLoadMore(false);
                                              mPageNumber = 1;
                                              isRefresh = true;
                                              if (MApplication.getInstance().getPreCreateCodeData() != null) {
                                                  //直接调取乘车记录接口
                                                  mPresenter.getTransList();
                                              } else {
                                                  // Cleared so getCode reports 0 while the new
                                                  // pre-create request runs.
                                                  mCode = 0;
                                                  //1.调用第三方预创建接口获取code和signStatus等
                                                  mPresenter.GetPreCreateCode();
                                                  //2.获取乘车记录
                                                  blingRecord(false, null, 1, mTotalPage);
                                              }

                                          }
                                      }

        );
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecycler);
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // Example: with 23 merged records, mTotalPage is 3. After page one shows, mPageNumber is
        // 2, so pages 2 and 3 are appended, and then 4 > 3 ends load-more.
        if (mPageNumber > mTotalPage) {
            mAdapter.loadMoreEnd();
        } else {
            // Pages come from recordInfoAllList, already held in memory, and the one-second delay
            // only postpones the append; mPageNumber advances only after the page is added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addData(getCurrentPageData(mPageNumber));
                    mAdapter.loadMoreComplete();
                    mPageNumber++;
                }
            }, 1000);
        }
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
            case R.id.iv_tips_close:
                mRlTips.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getTotalPage() {
        return mTotalPage;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public int getCode() {
        return mCode;
    }


    @Override
    public void getTransListSuccess(List<RideRecordRs> results, int pageNumber, int totalPage) {
        // Transit records from the presenter are merged here: blingRecord fetches face-scan page
        // pageNumber and rebuilds the whole list.
        blingRecord(false, results, pageNumber, totalPage);
    }

    @Override
    public void getTransListFail() {
        // After a transit failure, the face-scan records are still fetched and shown alone as page
        // 1.
        blingRecord(false, null, 1, mTotalPage);
    }

    private void refreshComplete() {
        // Resetting the flag makes later calls do nothing until the next pull-to-refresh sets it
        // again.
        if (isRefresh && mPtrFrameLayout != null) {
            isRefresh = false;
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void getMoreTransListSuccess(List<RideRecordRs> listRets, int pageNumber, int totalPage) {
        // Load-more results go through blingRecord with isLoadMore true; blingRecordComplete then
        // appends the next held local page without merging listRets.
        blingRecord(true, listRets, pageNumber, totalPage);
    }

    @Override
    public void getMoreTransListFail() {
        // Marks the load-more footer as failed and leaves mPageNumber unchanged.
        mAdapter.loadMoreFail();
    }

    @Override
    public void getPreCreateCodeSuccess(int pageNumber) {
        // pageNumber 0 means a first load or refresh; any other value means load-more. Each
        // failure callback below uses the same split to stop the matching indicator. A first load
        // asks for page 1, also when the face-scan records came back first and moved the page on.
        if (pageNumber == 0) {
            mPageNumber = 1;
            mPresenter.getTransList();
        } else {
            mPresenter.getMoreTransList();
        }

    }

    @Override
    public void getPreCreateCodeUnSignBank(int pageNumber) {
        // No transit request follows this or the next three outcomes; only the matching indicator
        // is stopped.
        if (pageNumber == 0) {
            refreshComplete();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void getPreCreateCodeSignStatusError(int pageNumber) {
        //签约状态异常
        if (pageNumber == 0) {
            refreshComplete();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void getPreCreateCodeOtherError(int pageNumber) {
        //其它错误
        if (pageNumber == 0) {
            refreshComplete();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void getPreCreateCodeFailed(int pageNumber) {
        //预创建接口请求失败
        if (pageNumber == 0) {
            refreshComplete();
        } else {
            mAdapter.loadMoreComplete();
        }
    }


    private void blingRecord(boolean isLoadMore, List<RideRecordRs> listRideRecordRs, int pageNumber, int totalPage) {


        // pageNumber and PAGE_SIZE go to the face-scan request, while isLoadMore, the transit list
        // and totalPage are captured by the subscriber and handed on unchanged.
        HttpClient.getInstance().blingRecord(this, pageNumber, PAGE_SIZE)
                .subscribe(new ProgressSubscriber<RecordInfo.RecordInfoBase>() {
                    @Override
                    protected void onNextHandle(RecordInfo.RecordInfoBase recordInfoBase) {
                        super.onNextHandle(recordInfoBase);
                        // Face-scan records are used only when the server's current page equals
                        // the requested one. Otherwise, as on error, the merge goes ahead with
                        // transit records alone; for example, asking for page 2 when the server
                        // reports page 1 drops the face-scan list.
                        if (pageNumber == recordInfoBase.getPagination().getCurrent()) {
                            blingRecordComplete(isLoadMore, recordInfoBase.getList(), listRideRecordRs, pageNumber, totalPage);
                        } else {
                            blingRecordComplete(isLoadMore, null, listRideRecordRs, pageNumber, totalPage);
                        }
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);
                        blingRecordComplete(isLoadMore, null, listRideRecordRs, pageNumber, totalPage);
                    }
                });
    }


    /**
     * Wraps each record of both sources in a RecordInfoAll that holds the record and its entry
     * time in milliseconds. On load-more it instead appends the next held page.
     */
    private void blingRecordComplete(boolean isLoadMore, final List<RecordInfo> listRecord, List<RideRecordRs> listRideRecordRs, int pageNumber, int totalPage) {
        if (!isLoadMore) {
            recordInfoAllList = new ArrayList<>();
            if (listRecord != null && !listRecord.isEmpty()) {
                for (RecordInfo recordInfo : listRecord) {
                    RecordInfo.RecordInfoAll recordInfoAll = new RecordInfo.RecordInfoAll();
                    recordInfoAll.setRecordInfo(recordInfo);
                    recordInfoAll.setTime(getRecordInfoTime(recordInfo));
                    recordInfoAllList.add(recordInfoAll);
                }
            }
            if (listRideRecordRs != null && !listRideRecordRs.isEmpty()) {
                for (RideRecordRs rideRecordRs : listRideRecordRs) {
                    RecordInfo.RecordInfoAll recordInfoAll = new RecordInfo.RecordInfoAll();
                    recordInfoAll.setRideRecordRs(rideRecordRs);
                    recordInfoAll.setTime(getRideRecordRsTime(rideRecordRs));
                    recordInfoAllList.add(recordInfoAll);
                }
            }
            //按照时间从大到小排序
            Collections.sort(recordInfoAllList, (o1, o2) -> {
                // Comparing the long times explicitly keeps the result at -1, 0 or 1. Records
                // whose time could not be parsed carry 0 and sort last.
                if (o1.getTime() > o2.getTime()) {
                    return -1;
                } else if (o1.getTime() < o2.getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            });
            // Stops the pull indicator only when this rebuild came from pull-to-refresh.
            refreshComplete();
            mPageNumber = 1;
            // Pages of ten, rounded up: 23 records give 23 / 10 + 1 = 3, 20 records give exactly
            // 2, and an empty list gives 0.
            mTotalPage = (recordInfoAllList.size() % 10) > 0 ? recordInfoAllList.size() / 10 + 1 : recordInfoAllList.size() / 10;
            // Page one is shown next, so mPageNumber becomes 2 for the first load-more.
            mPageNumber++;
            mAdapter.setNewData(getCurrentPageData(1));
            mAdapter.setEnableLoadMore(true);
            dismissProgress();
        } else {
            // New server data is not merged on load-more; the next page of the held list is
            // appended and mPageNumber moves on.
            mAdapter.addData(getCurrentPageData(mPageNumber));
            mAdapter.loadMoreComplete();
            mPageNumber++;
        }

    }

    private List<RecordInfo.RecordInfoAll> getCurrentPageData(int pageNumber) {
        List<RecordInfo.RecordInfoAll> listPageData = new ArrayList<>();
        // The list is cut to its latest 100 entries once it holds more, so a 150-record list shows
        // 100 rows while mTotalPage, already computed, still counts 15 pages.
        if (recordInfoAllList.size() > 100) {
            recordInfoAllList = recordInfoAllList.subList(0, 100);
        }
        // Example: page 3 of 23 records gives index 20 and count 23, so items 20 to 22 are
        // returned. A page past the end gives an index above count and an empty list.
        int index = (pageNumber - 1) * 10;
        int count = recordInfoAllList.size() > pageNumber * 10 ? pageNumber * 10 : recordInfoAllList.size();
        for (int i = index; i < count; i++) {
            listPageData.add(recordInfoAllList.get(i));
        }
        return listPageData;
    }

    private long getRecordInfoTime(RecordInfo recordInfo) {
        long time = 0L;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // In the tz database, Etc/GMT-8 means eight hours ahead of UTC, so the gate time
            // string is read as UTC+8.
            formatter.setTimeZone(TimeZone.getTimeZone("Etc/GMT-8"));
            Date date = formatter.parse(recordInfo.getEntryGateTime());
            time = date.getTime();
        } catch (ParseException e) {
            // A string that does not match yyyy-MM-dd HH:mm:ss leaves the time at 0.
            e.printStackTrace();
        }
        return time;
    }

    private long getRideRecordRsTime(RideRecordRs rideRecordRs) {
        long time = 0L;
        try {
            // Transit entry dates use the compact yyyyMMddHHmmss form in the same UTC+8 zone, so
            // both sources sort on one timeline.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Etc/GMT-8"));
            Date date = formatter.parse(rideRecordRs.getEntryDate());
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
