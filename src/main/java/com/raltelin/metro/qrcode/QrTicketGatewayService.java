/*
 * Declares two form-encoded POST endpoints as a Retrofit interface and exposes static wrappers
 * that apply applySchedulers to each call. The interface is built once from the inherited
 * mRetrofit, so its paths are relative to that instance's base URL.
 */
package com.raltelin.metro.qrcode;

import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.entry.RepairTicketReasonRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class QrTicketGatewayService extends BaseGatewayService {

    private static final String TAG = "QrTicketGatewayService";

    /**
     * Static and built when the class loads, so mRetrofit must be ready before this class is first
     * used.
     */
    public static QrTicketService mService = mRetrofit.create(QrTicketService.class);

    public interface QrTicketService {

        @FormUrlEncoded
        @POST("account/getDict")
        Observable<RepairTicketReasonRs> getRepairTicketReason(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/preCreateCode")
        Observable<PreCreateCodeRs> preCreateCode(@FieldMap Map<String, String> params);
    }

    public static Observable<PreCreateCodeRs> preCreateCode(Map<String, String> params) {
        return mService.preCreateCode(params).compose(applySchedulers());
    }

    public static Observable<RepairTicketReasonRs> getRepairTicketReason(Map<String, String> params) {
        return mService.getRepairTicketReason(params).compose(applySchedulers());
    }
}
