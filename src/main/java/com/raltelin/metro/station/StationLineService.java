/*
 * Downloads the metro line and station configuration in the background and stores it in
 * MapManager. Each start intent calls StationGateway.getStationList, which answers asynchronously.
 * On success, a pool thread flattens every line's station code list into one list, caches the
 * lines and that list, and then stops the service. On failure, the error goes to ExceptionManager
 * before the service stops.
 */
package com.raltelin.metro.station;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationAndLineRs;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 获取站点和线路数据的服务
 */

public class StationLineService extends IntentService{

    private StationGateway mSTGateway;

    public StationLineService() {
        super("StationLineService");
    }

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public StationLineService(String name) {
        // Lets a subclass choose the worker thread's name; the no-argument constructor uses
        // "StationLineService".
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than in a constructor, because a service's context is only usable
        // from onCreate onward. onHandleIntent relies on this field being set.
        mSTGateway = new StationGateway(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Only starts the request, so this returns before the response arrives; the callbacks call
        // stopSelf once it does.
        getStationList();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 获取站点信息
     */
    private void getStationList() {
        mSTGateway.getStationList(new OnHttpCallBack<StationAndLineRs>() {
            @Override
            public void onSuccess(final StationAndLineRs stationListRs) {
                MApplication.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Example: two lines with 10 and 12 stations give a 22-entry list, kept in
                        // line order. An empty results list caches empty lists.
                        List<LineInfo> results = stationListRs.getResults();
                        List<StationCode> stationRectList = new ArrayList<>();
                        for (int i = 0; i < results.size(); i++) {
                            stationRectList.addAll(results.get(i).getBasiStationCodeList());
                        }
                        MapManager.getInstance().cacheLineList(results);
                        MapManager.getInstance().cacheStationsRect(stationRectList);
                        stopSelf();
                    }
                });
            }

            @Override
            public void onFailed(Throwable e) {
                ExceptionManager.handlerException(StationLineService.this.getApplicationContext(),e);
                // Also stops on failure, so a failed request never leaves the service running.
                stopSelf();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

}
