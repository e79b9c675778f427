/*
 * Retrofit interface for the face-payment endpoints. Each POST method sends a RequestBody as JSON
 * and emits one BaseResult envelope through an RxJava Flowable. The relative paths resolve against
 * the base URL of whichever Retrofit creates the proxy.
 */
package com.raltelin.metro.scan_face.http;

import com.raltelin.metro.scan_face.http.body.RequestBody;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.metro.scan_face.info.RecordInfo;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @POST("metroApi/syncUserinfo")
    Flowable<BaseResult> syncUserinfo(@Body RequestBody body);
    @POST("metroApi/fm-passenger/findOpenPermitRecord")
    Flowable<BaseResult> getWhiteList(@Body RequestBody body);
    @POST("metroApi/fm-passenger/queryFaceState")
    Flowable<BaseResult<DataInfo>> queryFaceState(@Body RequestBody body);
    @POST("metroApi/switchFacePay")
    Flowable<BaseResult> switchFacePay(@Body RequestBody body);
    @POST("metroApi/noticeFacePay")
    Flowable<BaseResult> noticeFacePay(@Body RequestBody body);

    @POST("metroApi/fm-passenger/unbundleBankCard")
    Flowable<BaseResult> unbundleBankCard(@Body RequestBody body);
    @POST("metroApi/fm-passenger/blingRecord")
    Flowable<BaseResult<RecordInfo.RecordInfoBase>> blingRecord(@Body RequestBody body);

    /**
     * Takes no body and uses a fixed path. HttpClient2 calls it through the Retrofit built by
     * HttpHelp2.
     */
    @GET("mock/490a33ffbc4fa913fbbab2b9acf10ddd/gyMetro/fm-passenger/blingRecordreal")
    Flowable<BaseResult<RecordInfo.RecordInfoBase>> blingRecord2();
}
