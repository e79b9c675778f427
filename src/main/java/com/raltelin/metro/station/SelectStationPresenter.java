/*
 * Loads lines and their stations for the station picker. If MapManager already holds lines, they
 * go straight to the view on the calling thread. Otherwise StationGateway requests them; on
 * success a pool thread collects all stations, stores the lines and station positions in
 * MapManager, and posts the lines to the view on the UI thread. The progress indicator is shown
 * first and dismissed on each path.
 */
package com.raltelin.metro.station;

import android.app.Activity;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationAndLineRs;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;

public class SelectStationPresenter extends BasePresenter implements
        SelectStationContract.IPresenter {
    private static final String TAG = "SelectStationPresenter";
    public static final int SEARCHSUCCESS_CODE = 1000;

    private SelectStationContract.ISelectStationView mView;
    private Activity mActivity;
    private StationGateway mStationGateway;

    public SelectStationPresenter(Activity mActivity, SelectStationContract.ISelectStationView view) {
        super(mActivity, view);
        this.mActivity = mActivity;
        this.mView = view;
        // Each presenter creates its own gateway bound to the same activity.
        mStationGateway = new StationGateway(mActivity);
    }

    @Override
    public void initStationAndLine() {
        showProgress();
        //缓存构网图的信息
        ArrayList<LineInfo> lineList = MapManager.getInstance().getLineInfoList();
        // A null or empty cache falls through to the network request.
        if (null != lineList && lineList.size() > 0) {
            dismissProgress();
            mView.initStationAndLineComplete(lineList);
        } else {//请求数据
            mStationGateway.getStationList(new OnHttpCallBack<StationAndLineRs>() {
                @Override
                public void onSuccess(final StationAndLineRs stationListRs) {
                    dismissProgress();
                    // Flattening the stations and caching them runs off the UI thread; the view
                    // callback is posted back with runOnUiThread because it updates adapters and
                    // views.
                    MApplication.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<LineInfo> lineList = stationListRs.getResults();//当前线路集合

                            List<StationCode> allStationList = new ArrayList<StationCode>();//所有站点集合
                            for (int i = 0; i < lineList.size(); i++) {
                                // Concatenates the stations of every line, in line order, into one
                                // list for MapManager.
                                List<StationCode> stationList = lineList.get(i).getBasiStationCodeList();
                                allStationList.addAll(stationList);
                            }
                            //缓存构网图的信息
                            MapManager.getInstance().cacheLineList(lineList);
                            // Lines and station positions are stored in MapManager before the view
                            // is notified.
                            MapManager.getInstance().cacheStationsRect(allStationList);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mView.initStationAndLineComplete(lineList);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailed(Throwable t) {
                    dismissProgress();
                    // A failure is passed to ExceptionManager and the view is not called back, so
                    // the picker keeps its empty lists.
                    ExceptionManager.handlerException(mActivity, t);
                }
            });
        }

    }
}
