/*
 * Exposes three login endpoints as static methods that return Observables. The Retrofit interface
 * becomes a client once, and each wrapper applies the base class's applySchedulers transformer, so
 * callers only subscribe.
 */
package com.raltelin.metro.login;

import com.raltelin.metro.entry.AuthCodeRs;
import com.raltelin.metro.entry.LoginRs;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *
 * 登录服务类
 */
public class LoginGatewayService extends BaseGatewayService {
    private static final String TAG = LoginGatewayService.class.getSimpleName();
    private static LoginService mService;

    static {
        // This runs on first use of this class. Java initializes BaseGatewayService before it, so
        // the base class's static initializers have already run.
        mService = mRetrofit.create(LoginService.class);
    }

    public static Observable<LoginRs> sendAuthCodeForLogin(Map<String, String> fields) {
        return mService.sendAuthCodeForLogin(fields).compose(BaseGatewayService.<LoginRs>applySchedulers());
    }

    public static Observable<AuthCodeRs> getAuthCode(Map<String, String> fields) {
        return mService.getAuthCode(fields).compose(BaseGatewayService.<AuthCodeRs>applySchedulers());
    }

    public static Observable<PreCreateCodeRs> preCreateCode(Map<String, String> fields) {
        return mService.preCreateCode(fields).compose(BaseGatewayService.<PreCreateCodeRs>applySchedulers());
    }


    public interface LoginService {
        /**
         * Each map entry becomes one form-encoded field of the POST body, and the paths are
         * relative to the Retrofit base URL.
         */
        @FormUrlEncoded
        @POST("account/login")
        Observable<LoginRs> sendAuthCodeForLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("account/sendMessage")
        Observable<AuthCodeRs> getAuthCode(@FieldMap Map<String, String> fields);

        //预下单
        @FormUrlEncoded
        @POST("account/preCreateCode")
        Observable<PreCreateCodeRs> preCreateCode(@FieldMap Map<String, String> fields);
    }

}
