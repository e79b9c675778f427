/*
 * Wraps an RxJava ResourceSubscriber so that an optional progress dialog appears when the
 * subscription starts and is dismissed on error or completion, and so that every failure reaches
 * subclasses as an APIException. The callback methods are final. Each one calls the matching
 * protected hook (onNextHandle, onErrorHandle, onCompleteHandle) inside a try/catch that prints
 * and swallows exceptions, so a failing hook does not propagate out of the callback. Before
 * onErrorHandle runs, accept maps timeouts, refused connections and unknown hosts to
 * APIException.CODE_NO_NETWORK with a fixed message, a Retrofit HttpException to its HTTP status
 * code, and anything else to -100.
 */
package com.raltelin.metro.scan_face.http;

import android.content.Context;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 用以处理dialog的显示、关闭动作
 *
 */
public abstract class ProgressSubscriber<T> extends ResourceSubscriber<T> {

    private static final String TAG = "ProgressSubscriber";
    /**
     * These texts become the message of the no-network APIException that accept builds, one for
     * each network exception type.
     */
    private static final String SOCKET_TIME_OUT_EXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试";
    private static final String CONNECT_EXCEPTION = "网络连接异常，请检查您的网络状态";
    private static final String UNKNOWN_HOST_EXCEPTION = "网络异常，请检查您的网络状态";

    private Context mContext;

    private DialogHelper mDialogHelper;

    /**
     * 是否显示无网络弹窗
     */
    private boolean isShowNoNetwork;
    /**
     * 是否显示登录过期弹窗
     */
    private boolean isShowLogin;


    /**
     * With no context, no dialog is created and all flags are false, so only the subclass hooks
     * run.
     */
    public ProgressSubscriber() {
        this(null, false, false, false);
    }

    public ProgressSubscriber(Context context) {
        this(context, false, false, false);
    }

    /**
     * This form turns on isShowLogin and leaves isShowNoNetwork false.
     */
    public ProgressSubscriber(Context context, boolean isShowDialog) {
        this(context, isShowDialog, true, false);
    }

    public ProgressSubscriber(Context context, boolean isShowDialog, boolean isShowLogin) {
        this(context, isShowDialog, isShowLogin, false);
    }

    /**
     * 不需要显示无网络弹窗 {@link ProgressSubscriber#ProgressSubscriber(Context, boolean, boolean)}
     * 需要显示无网络弹窗  {@link ProgressSubscriber#ProgressSubscriber(Context, boolean, boolean, boolean)}
     */
    public ProgressSubscriber(Context context,
                              boolean isShowDialog,
                              boolean isShowLogin,
                              boolean isShowNoNetwork) {
        this.mContext = context;
        // mDialogHelper stays null unless a dialog is requested, and the null checks in onStart,
        // onError and onComplete rely on that to skip dialog calls.
        if (isShowDialog) {
            mDialogHelper = new DialogHelper(context);
        }
        this.isShowLogin = isShowLogin;
        this.isShowNoNetwork = isShowNoNetwork;
    }

    /**
     * 子类需要预先做的操作  比如请求相包等
     */
    protected void onNextHandle(T t) {

    }


    /**
     * 子类需要预先做的操作  比如网络请求异常、token失效等
     */
    protected void onErrorHandle(APIException e) {
        try {
            if (isShowLogin && e.isTokenInvalid()) {

            } else if (isShowNoNetwork && e.isNoNetwork()) {
            } else if (mContext != null) {

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 子类完成后需要预先做的操作  比如dismissDialog等
     */
    protected void onCompleteHandle() {

    }


    @Override
    protected final void onStart() {
        // The base onStart is called first so that the default upstream request made there still
        // happens before the dialog is shown.
        super.onStart();
        try {
            if (null != mDialogHelper) {
                mDialogHelper.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNext(T t) {
        // An exception thrown by the hook is printed and dropped, so it never reaches the stream.
        try {
            onNextHandle(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onError(Throwable e) {
        try {
            // The dialog is dismissed before the hook runs, so it closes even if the hook throws.
            if (null != mDialogHelper) {
                mDialogHelper.dismissDialog();
            }
            onErrorHandle(accept(e));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onComplete() {
        try {
            if (null != mDialogHelper) {
                mDialogHelper.dismissDialog();
            }
            onCompleteHandle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a non-null APIException. For example, a SocketTimeoutException becomes
     * CODE_NO_NETWORK with the timeout text, and an HttpException for a 404 response becomes code
     * 404 with that exception's message.
     */
    private APIException accept(Throwable throwable) {
        try {
            // An existing APIException passes through unchanged, which keeps its own code and
            // message.
            if (throwable instanceof APIException) {
                return (APIException) throwable;
            }
            if (throwable instanceof SocketTimeoutException) {
                return new APIException(APIException.CODE_NO_NETWORK, SOCKET_TIME_OUT_EXCEPTION);
            }
            if (throwable instanceof ConnectException) {
                return new APIException(APIException.CODE_NO_NETWORK, CONNECT_EXCEPTION);
            }
            if (throwable instanceof UnknownHostException) {
                return new APIException(APIException.CODE_NO_NETWORK, UNKNOWN_HOST_EXCEPTION);
            }
            if (throwable instanceof HttpException) {
                return new APIException(((HttpException) throwable).code(),
                        throwable.getMessage());
            }
            // Any other throwable falls back to code -100 and keeps its original message.
            return new APIException(-100, throwable.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            // If the mapping itself throws, the caller still gets an APIException with code -100.
            return new APIException(-100, e.getMessage());
        }
    }
}
