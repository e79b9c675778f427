/*
 * Sends three requests: ask for an SMS code, log in with that code, and pre-create a code. Each
 * builds the common parameters, adds its own fields, signs the map with RequestParamsUtil.addSign,
 * subscribes to the matching LoginGatewayService observable, and registers the Disposable with the
 * base gateway. The first two hand results to the base class helpers. preCreateCode instead picks
 * a callback method from the response code itself.
 */
package com.raltelin.metro.login;

import android.content.Context;
import android.text.TextUtils;

import com.raltelin.metro.entry.AuthCodeRs;
import com.raltelin.metro.entry.LoginRs;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.PreCreateCodeCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.util.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 登录网关实现类，涉及网络请求
 *
 */
public class LoginGateway extends BaseGateway {
    private static final String TAG = LoginGateway.class.getSimpleName();
    private Context mContext;//生成请求参数及提示所用的Context

    public LoginGateway(Context context) {
        super(context);
        this.mContext = context;
    }

    public void getAuthCode(String phoneNumber, final OnHttpCallBack<AuthCodeRs> callBack) {
        // getFixParams returns a new map on each call, so fields added here do not leak into other
        // requests.
        Map<String, String> fixParams = RequestParamsUtil.getFixParams(mContext);
        fixParams.put("accountName", phoneNumber);

        String deviceNum = MPreference.getDeviceId(mContext);
        // The device id is generated once and stored, so later code requests send the same
        // deviceNum.
        if(TextUtils.isEmpty(deviceNum)){
            deviceNum = Utils.getDeviceId(mContext);
            MPreference.saveDeviceId(mContext,deviceNum);
        }
        fixParams.put("deviceNum",deviceNum);

        // Signing happens after accountName and deviceNum are put, so the sign covers them. A
        // field added after addSign would be left unsigned.
        Disposable disposable = LoginGatewayService.getAuthCode(RequestParamsUtil.addSign(fixParams))
                .subscribe(new Consumer<AuthCodeRs>() {
                    @Override
                    public void accept(AuthCodeRs bean) throws Exception {
                        handleSuccessConsumer(bean, callBack);
                    }
                }, handleFailureConsumer(callBack));
        addDisposable(disposable);
    }

    public void sendAuthCodeForLogin(String phoneNumber, String authCode, final OnHttpCallBack<LoginRs> callBack) {
        Map<String, String> fixParams = RequestParamsUtil.getFixParams(mContext);
        fixParams.put("accountName", phoneNumber);
        // Same order as getAuthCode: fields first, then addSign.
        fixParams.put("verifyCode", authCode);

        Disposable disposable = LoginGatewayService.sendAuthCodeForLogin(RequestParamsUtil.addSign(fixParams))
                .subscribe(new Consumer<LoginRs>() {
                    @Override
                    public void accept(LoginRs bean) throws Exception {
                        handleSuccessConsumer(bean, callBack);
                    }
                }, handleFailureConsumer(callBack));
        addDisposable(disposable);
    }

    public void preCreateCode(final PreCreateCodeCallBack<PreCreateCodeRs> callBack) {
        // Only the common fields are sent: the timestamp, plus the token when one is stored.
        Map<String, String> fixParams = RequestParamsUtil.getFixParams(mContext);

        // Errors from the call itself, such as a timeout, skip accept and go to
        // handleFailureConsumer.
        Disposable disposable = LoginGatewayService.preCreateCode(RequestParamsUtil.addSign(fixParams))
                .subscribe(new Consumer<PreCreateCodeRs>() {
                    @Override
                    public void accept(PreCreateCodeRs bean) throws Exception {
                        // Code 0 goes to onSuccess, 100010 to onUnSignBank, 100009 to
                        // onSignStatusError and 9999 to onReloginError. Codes 100003, 100002 and
                        // every other code go to onOtherError. For example, a response with code
                        // 100010 calls onUnSignBank only.
                        if (bean.getCode() == ResponseException.STATUS_CODE_SUCCESS) {
                            callBack.onSuccess(bean);
                        } else if (bean.getCode() == ExceptionManager.USER_NOT_SIGN_BANK) {//未签约
                            callBack.onUnSignBank(bean);
                        } else if (bean.getCode() == ExceptionManager.SIGN_BANK_ERROR) {//签约状态异常
                            callBack.onSignStatusError(bean);
                        } else if (bean.getCode() == ExceptionManager.USER_QUERY_BANK) {//其他
                            callBack.onOtherError(bean);
                        } else if (bean.getCode() == ExceptionManager.RELOGIN_AGAIN) {//重登录
                            callBack.onReloginError(bean);
                        } else if (bean.getCode() == ExceptionManager.SYSTEM_EXCEPTION) {//系统异常
                            callBack.onOtherError(bean);
                        } else {
                            callBack.onOtherError(bean);
                        }
                    }
                }, handleFailureConsumer(callBack));
        addDisposable(disposable);
    }

}
