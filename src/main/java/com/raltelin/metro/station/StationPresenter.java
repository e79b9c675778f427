/*
 * Makes sure line and station data are loaded before the station view continues.
 * initStationAndLine reads MapManager's station list. When that list is missing or empty, it
 * fetches the configuration through StationGateway, then flattens and caches it on the application
 * thread pool. It then notifies the view on the UI thread. When the cache already holds stations,
 * the view is notified at once, on the calling thread.
 */
package com.raltelin.metro.station;

import android.app.Activity;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationAndLineRs;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.entry.StationRect;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;

public class StationPresenter extends BasePresenter implements StationContract.IPresenter {

    private Activity mActivity;
    private StationContract.IStationView mView;
    private StationGateway mSTGateway;

    public StationPresenter(Activity context, StationContract.IStationView mView) {
        super(context, mView);
        this.mActivity = context;
        this.mView = mView;
        mSTGateway = new StationGateway(context);
    }

    @Override
    public void initStationAndLine() {
        ArrayList<StationRect> stationsList = MapManager.getInstance().getStationsList();
        // Null and empty both trigger a fetch, so an empty cache is never treated as loaded.
        if(stationsList == null || stationsList.size() <= 0) {
            //获取站点和线路信息
            mSTGateway.getStationList(new OnHttpCallBack<StationAndLineRs>() {
                @Override
                public void onSuccess(final StationAndLineRs stationListRs) {
                    MApplication.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<LineInfo> results = stationListRs.getResults();
                            List<StationCode> stationRectList = new ArrayList<>();
                            for (int i = 0; i < results.size(); i++) {
                                stationRectList.addAll(results.get(i).getBasiStationCodeList());
                            }
                            MapManager.getInstance().cacheLineList(results);
                            MapManager.getInstance().cacheStationsRect(stationRectList);
                            // This code runs on a pool thread, so the view notification is posted
                            // back to the activity's UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mView.initStationAndLineComplete();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailed(Throwable e) {
                    // The view is not notified here, so initStationAndLineComplete runs only after
                    // a successful load or a cache hit.
                    ExceptionManager.handlerException(mActivity, e);
                }
            });
        }else{
            mView.initStationAndLineComplete();
        }
    }
}
