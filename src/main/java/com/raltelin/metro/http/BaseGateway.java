/*
 * Sends the shared token and account requests and turns each reply into an OnHttpCallBack call.
 * Each public request builds the fixed parameters from RequestParamsUtil and signs them with
 * addSign. It then calls the matching static BaseGatewayService method and subscribes with
 * handleSuccessConsumer for replies and handleFailureConsumer for errors. Every subscription goes
 * into one CompositeDisposable, so onDispose cancels all in-flight requests at once. The handlers
 * and addDisposable are public or protected, so other gateways can reuse them.
 */
package com.raltelin.metro.http;

import android.content.Context;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.entry.ClientIdRs;
import com.raltelin.metro.entry.LoginOutRs;
import com.raltelin.metro.entry.MessageCountRs;
import com.raltelin.metro.entry.TokenRs;
import com.raltelin.metro.http.exception.NetworkConnectionException;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.model.Response;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.util.MLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 网关管理类
 */
public class BaseGateway {
    private static final String TAG = "BaseGateway";
    public MApplication mApp;
    public Context mContext;
    /**
     * Created lazily by the first addDisposable, so it stays null until a request is made;
     * onDispose allows for that.
     */
    private CompositeDisposable mCompositeDisposable;

    public BaseGateway(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the application object is not an MApplication.
        this.mApp = (MApplication) mContext.getApplicationContext();
    }

    /**
     * The token request uses the source-only fixed parameters, unlike the other requests, which
     * use the full set from getFixParams.
     */
    public void getToken(final OnHttpCallBack<TokenRs> out) {
        addDisposable(BaseGatewayService.getToken(RequestParamsUtil.addSign(RequestParamsUtil.getFixParamsOnlySource(mContext)))
                .subscribe(new Consumer<TokenRs>() {
                    @Override
                    public void accept(TokenRs tokenRs) throws Exception {
                        handleSuccessConsumer(tokenRs, out);
                    }
                }, handleFailureConsumer(out)));
    }

    public void getMessageCount(final OnHttpCallBack<MessageCountRs> out) {
        addDisposable(BaseGatewayService.getMessageCount(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext)))
                .subscribe(new Consumer<MessageCountRs>() {
                    @Override
                    public void accept(MessageCountRs messageCountRs) throws Exception {
                        handleSuccessConsumer(messageCountRs, out);
                    }
                }, handleFailureConsumer(out)));
    }

    public void loginOut(final OnHttpCallBack<LoginOutRs> out) {
        addDisposable(BaseGatewayService.loginOut(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext)))
                .subscribe(new Consumer<LoginOutRs>() {
                    @Override
                    public void accept(LoginOutRs loginOutRs) throws Exception {
                        handleSuccessConsumer(loginOutRs, out);
                    }
                }, handleFailureConsumer(out)));
    }

    public void setCid(String registerId, final OnHttpCallBack<ClientIdRs> out) {
        Map<String, String> map = RequestParamsUtil.getFixParams(mContext);
        // cId is put into the map before it is passed to addSign, so addSign sees it together with
        // the fixed parameters.
        map.put("cId", registerId);

        addDisposable(BaseGatewayService.setCid(RequestParamsUtil.addSign(map))
                .subscribe(new Consumer<ClientIdRs>() {
                    @Override
                    public void accept(ClientIdRs clientIdRs) throws Exception {
                        handleSuccessConsumer(clientIdRs, out);
                    }
                }, handleFailureConsumer(out)));
    }

    /**
     * Once disposed, the composite stays disposed, and RxJava disposes anything added to it later
     * at once. Requests made through this gateway after onDispose are therefore cancelled
     * immediately.
     */
    public void onDispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    public void addDisposable(Disposable d) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    /**
     * A null callback drops the reply with a log line, and a null reply becomes a
     * NetworkConnectionException. Only a code equal to STATUS_CODE_SUCCESS reaches onSuccess; any
     * other code is passed on as a ResponseException carrying the code and message.
     */
    public void handleSuccessConsumer(Response response, OnHttpCallBack callback) {
        if (callback == null) {
            MLog.d(TAG, "callback is null");
            return;
        }
        if (response == null) {
            callback.onFailed(new NetworkConnectionException());
        } else {
            int code = response.getCode();
            String msg = response.getMessage();

            if (code == ResponseException.STATUS_CODE_SUCCESS) { // ok
                callback.onSuccess(response);
            } else {
                callback.onFailed(new ResponseException(code, msg));
            }
        }
    }

    /**
     * Forwards every stream error straight to onFailed. That includes an exception thrown inside a
     * success consumer, which RxJava routes to the error consumer after disposing the
     * subscription.
     */
    protected Consumer<Throwable> handleFailureConsumer(final OnHttpCallBack callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailed(throwable);
            }
        };
    }
}
