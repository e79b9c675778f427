/*
 * Wraps a Retrofit interface for the station endpoints in static methods. Each method applies
 * applySchedulers to the call's Observable and returns it to StationGateway, which subscribes to
 * it. Requests are form-encoded POSTs whose fields are the entries of the given map.
 */
package com.raltelin.metro.station;

import com.raltelin.metro.entry.NearbyServiceRs;
import com.raltelin.metro.entry.StationAndLineRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class StationGatewayService extends BaseGatewayService{

    private static final String TAG = StationGatewayService.class.getSimpleName();
    /**
     * Created in the static initializer, so the inherited mRetrofit must already be non-null when
     * this class is first loaded. Every request shares this one instance.
     */
    private static STService mService = mRetrofit.create(STService.class);

    /**
     * 获取线路站点配置信息
     * @param params
     * @return
     */
    public static Observable<StationAndLineRs> getStationList(Map<String,String> params){
        return mService.getStationList(params).compose(applySchedulers());
    }

    /**
     * 获取周边服务信息
     * @param params
     * @return
     */
    public static Observable<NearbyServiceRs> getStationService(Map<String,String> params){
        // Relative paths in STService are resolved against the base URL of mRetrofit.
        return mService.getStationService(params).compose(applySchedulers());
    }


    /**
     * 配置通用接口请求参数
     */
    public interface STService {
        /**
         * 获取线路站点配置信息
         * @return
         */
        @FormUrlEncoded
        @POST("account/getStationList")
        Observable<StationAndLineRs> getStationList(@FieldMap Map<String,String> params);

        /**
         * 获取周边服务信息
         * @param params
         * @return
         */
        @FormUrlEncoded
        @POST("account/getStationService")
        Observable<NearbyServiceRs> getStationService(@FieldMap Map<String, String> params);
    }
}
