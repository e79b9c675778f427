/*
 * Binds four form-encoded POST endpoints with Retrofit. Each endpoint is exposed as a static
 * method that composes the shared applySchedulers transformer onto the raw observable. Callers
 * pass the already signed parameter map, which @FieldMap sends as the form body. Nothing is sent
 * until the returned observable is subscribed, which PayWaysGateway does.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.entry.ChangeChannleRs;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.BaseGatewayService;
import com.raltelin.metro.http.model.Response;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PayWaysGatewayService extends BaseGatewayService {

    private static final String TAG = "PayWaysGatewayService";

    /**
     * Created once during class initialisation from the base class's mRetrofit and shared by all
     * four static methods. Java initialises BaseGatewayService before this subclass.
     */
    private static PayWaysService mService = mRetrofit.create(PayWaysService.class);

    public static Observable<PayWayRs> getPayWayList(Map<String, String> map) {
        // applySchedulers is applied here, so callers receive an observable that is already set up
        // by the base class and need no scheduler code of their own.
        return mService.getPayWayList(map)
                .compose(BaseGatewayService.<PayWayRs>applySchedulers());
    }

    public static Observable<ChangeChannleRs> getChangePayWay(Map<String, String> map) {
        return mService.getChangePayWay(map)
                .compose(BaseGatewayService.<ChangeChannleRs>applySchedulers());
    }

    public static Observable<Response> getRelievePayWay(Map<String, String> map) {
      // The public name getRelievePayWay maps to the interface method getRelieveWay, which posts
      // to its/requestTermination.
      return mService.getRelieveWay(map).compose(BaseGatewayService.<Response>applySchedulers());
    }

    public static Observable<Response> getAgainRelievePayWay(Map<String, String> map) {
        // getAgainRelievePayWay maps to getAgainRelieveWay, which posts to bank/termination, a
        // different endpoint from the first termination.
        return mService.getAgainRelieveWay(map).compose(BaseGatewayService.<Response>applySchedulers());
    }

    public interface PayWaysService {

        //解除支付渠道
        @FormUrlEncoded
        @POST("its/requestTermination")
        Observable<Response> getRelieveWay(@FieldMap Map<String, String> map);

        //再次解除支付渠道
        @FormUrlEncoded
        @POST("bank/termination")
        Observable<Response> getAgainRelieveWay(@FieldMap Map<String, String> map);

        //支付渠道
        @FormUrlEncoded
        @POST("account/getMyPayWay")
        Observable<PayWayRs> getPayWayList(@FieldMap Map<String, String> map);

        /**
         * Channel change endpoint. Its response is parsed as ChangeChannleRs, while both
         * termination endpoints return the generic Response.
         */
        @FormUrlEncoded
        @POST("account/changePayChannel")
        Observable<ChangeChannleRs> getChangePayWay(@FieldMap Map<String, String> map);
    }
}
