/*
 * Exposes the home endpoints as static RxJava methods. A Retrofit-generated HomeService is created
 * once from the shared mRetrofit when the class loads. Each wrapper calls the matching
 * form-encoded POST with the given field map and applies BaseGatewayService's applySchedulers
 * transformer. The returned Observables are cold: Retrofit sends the request only when something
 * subscribes.
 */
package com.raltelin.metro.home;

import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class HomeGatewayService extends BaseGatewayService {
    private static final String TAG = HomeGatewayService.class.getSimpleName();

    /**
     * Static, so every caller shares one service instance; mRetrofit must be ready by the time
     * this class is first used.
     */
    private static HomeService mService = mRetrofit.create(HomeService.class);


    /**
     * 获取版本信息
     *
     * @param params
     * @return
     */
    public static Observable<VersionRs> getVersion(Map<String, String> params) {
        return mService
                .getVersion(params)
                .compose(applySchedulers());
    }


    /**
     * Each method posts the map entries as form fields to its path, which is relative to the
     * Retrofit base URL. HomeGateway passes maps that have already gone through
     * RequestParamsUtil.addSign.
     */
    public interface HomeService {

        /**
         * 获取版本信息
         *
         * @param fields
         * @return
         */
        @FormUrlEncoded
        @POST("account/getVersion")
        Observable<VersionRs> getVersion(@FieldMap Map<String, String> fields);

        /**
         * 获取banner信息
         *
         * @param fields
         * @return
         */
        @FormUrlEncoded
        @POST("account/getPicList")
        Observable<BannerRs> getBannerList(@FieldMap Map<String, String> fields);


        /**
         * 获取新闻列表
         *
         * @param fields
         * @return
         */
        @FormUrlEncoded
        @POST("account/getNewsList")
        Observable<NewsRs> getNewsList(@FieldMap Map<String, String> fields);

        /**
         * 预创建二维码
         *
         * @param fields
         * @return
         */
        @FormUrlEncoded
        @POST("account/preCreateCode")
        Observable<PreCreateCodeRs> preCreateCode(@FieldMap Map<String, String> fields);


    }

    /**
     * 获取banner信息
     *
     * @param fields
     * @return
     */
    public static Observable<BannerRs> getBannerList(Map<String, String> fields) {
        return mService.getBannerList(fields)
                .compose(applySchedulers());
    }

    /**
     * 获取新闻列表
     *
     * @param fields
     * @return
     */
    public static Observable<NewsRs> getNewsList(Map<String, String> fields) {
        return mService.getNewsList(fields)
                .compose(applySchedulers());
    }


    /**
     * 预创建二维码
     *
     * @param fields
     * @return
     */
    public static Observable<PreCreateCodeRs> preCreateCode(Map<String, String> fields){
        return mService.preCreateCode(fields)
                .compose(applySchedulers());
    }
}
