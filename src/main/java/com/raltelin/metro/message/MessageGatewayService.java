/*
 * Declares the two form-encoded POST endpoints for messages and exposes them as static methods
 * that apply the base service's schedulers to each observable. The Retrofit service object is
 * created once, when the class initialises.
 */
package com.raltelin.metro.message;

import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.entry.ModifyMessageRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MessageGatewayService extends BaseGatewayService {
    private static final String TAG = MessageGatewayService.class.getSimpleName();
    /**
     * A static initializer built from the inherited mRetrofit, so mRetrofit must be set up before
     * this class is first used.
     */
    private static MessageService mService = mRetrofit.create(MessageService.class);

    public static Observable<MessageRs> getMessageList(Map<String, String> params) {
        return mService.getMessageList(params).compose(BaseGatewayService.<MessageRs>applySchedulers());
    }

    public static Observable<ModifyMessageRs> modifyMessage(Map<String, String> params) {
        return mService.modifyMessage(params).compose(BaseGatewayService.<ModifyMessageRs>applySchedulers());
    }


    public interface MessageService {

        /**
         * Each map entry is sent as a form field, signature included.
         */
        @FormUrlEncoded
        @POST("account/getMessageList")
        Observable<MessageRs> getMessageList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("account/modifyMessage")
        Observable<ModifyMessageRs> modifyMessage(@FieldMap Map<String, String> params);

    }

}
