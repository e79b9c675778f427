/*
 * Issues the station-related HTTP requests. Each method starts from the fixed parameters
 * RequestParamsUtil builds from the context, adds a signature, and calls the matching static
 * StationGatewayService observable. It subscribes with the base class's success and failure
 * handlers, so the caller's OnHttpCallBack receives the outcome, and each subscription is handed
 * to addDisposable.
 */
package com.raltelin.metro.station;

import android.content.Context;

import com.raltelin.metro.entry.NearbyServiceRs;
import com.raltelin.metro.entry.StationAndLineRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class StationGateway extends BaseGateway {

    public StationGateway(Context context) {
        super(context);
    }

    /**
     * 获取线路站点配置信息
     * @param callBack
     */
    public void getStationList(final OnHttpCallBack<StationAndLineRs> callBack){
        // The station list request sends only the fixed parameters. The parsed response goes to
        // handleSuccessConsumer, and errors go to the consumer handleFailureConsumer builds for
        // the same callback.
        addDisposable(StationGatewayService.getStationList(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext))).subscribe(new Consumer<StationAndLineRs>() {
            @Override
            public void accept(StationAndLineRs rsBean) throws Exception {
                handleSuccessConsumer(rsBean, callBack);
            }
        },handleFailureConsumer(callBack)));
    }

    /**
     * 获取周边服务信息
     * @param stationCode
     * @param callBack
     */
    public void getStationService(String stationCode, final OnHttpCallBack<NearbyServiceRs> callBack){
        Map<String, String> params = RequestParamsUtil.getFixParams(mContext);
        // stationCode is put into the map before addSign is called, so it is among the parameters
        // addSign receives.
        params.put("stationCode", stationCode);
        addDisposable(StationGatewayService.getStationService(RequestParamsUtil.addSign(params)).subscribe(new Consumer<NearbyServiceRs>() {
            @Override
            public void accept(NearbyServiceRs rsBean) throws Exception {
                handleSuccessConsumer(rsBean, callBack);
            }
        },handleFailureConsumer(callBack)));
    }
}
