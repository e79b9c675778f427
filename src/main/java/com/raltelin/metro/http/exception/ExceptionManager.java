/*
 * Turns a failure from a request into one short toast. A ResponseException is matched on its
 * server status code. Most known codes map to a string resource, codes 100003 and 100011 show the
 * server's own message, and 9999 also clears the stored login and opens the login screen. Network,
 * unknown-host, timeout and handler-type throwables get fixed strings, and any other throwable
 * shows its own message. The chosen message goes to the debug log before the toast.
 */
package com.raltelin.metro.http.exception;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.util.MLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 *
 * 异常处理类
 */
public class ExceptionManager {

    private static final String TAG = ExceptionManager.class.getSimpleName();

    /***************************** ErrorCode错误码定义 ******************************/
    /**
     * 系统异常
     */
    public static final int SYSTEM_EXCEPTION = 100002;

    /**
     * 上游对账失败
     */
    public static final int THIRD_EXCEPTION = 100003;

    /**
     * 初始化对账失败
     */
    public static final int USER_QUERY_BANK = 100003;

    /**
     * 获取二维码失败
     */
    public static final int VERIFY_REQUEST_ERROR = 100004;

    /**
     * 返回值为空
     */
    public static final int NULL_EXCEPTION = 100005;

    /**
     * 参数不合法，请传递必需参数
     */
    public static final int PARAM_INVALID = 100006;

    /**
     * 短信已发出，请注意查收
     */
    public static final int SMS_SEND_OUT = 100007;

    /**
     * 短信验证失败，错误的验证码
     */
    public static final int SMS_VERIFY_ERROR = 100008;

    /**
     * 更新银行卡状态出错
     */
    public static final int SIGN_BANK_ERROR = 100009;

    /**
     * 没有签约银行卡
     */
    public static final int USER_NOT_SIGN_BANK = 100010;
    /**
     * 返回签约信息失败
     */
    public static final int USER_SIGN_BANK_MSG = 100011;


    /**
     * 需要重新登录
     */
    public static final int RELOGIN_AGAIN = 9999;

    /**************************************************************/

    /**
     * 错误统一处理
     */
    public static void handlerException(Context context, Throwable exception) {
        // This stays empty unless a branch sets it, and an empty result means no log and no toast.
        String errorMessage = "";
        if (exception instanceof ResponseException) {//自定义服务器返回错误异常
            ResponseException responseException = (ResponseException) exception;
            int exceptionCode = responseException.getStatusCode();
            // Login state is cleared and the login screen opened before the message is picked, so
            // the user is sent to log in again from whatever screen raised the error.
            if (RELOGIN_AGAIN == exceptionCode) {
                MPreference.removeLoginStatus(context);
                AppNavigator.navigateToLogin(context);
                errorMessage = context.getString(R.string.RELOGIN_AGAIN);
            } else if (SYSTEM_EXCEPTION == exceptionCode) {//服务未知错误
                errorMessage = context.getString(R.string.SYSTEM_EXCEPTION);
            } else if (THIRD_EXCEPTION == exceptionCode) {
                // USER_QUERY_BANK has the same value, 100003, so both names land here and show the
                // text the server sent.
                errorMessage = responseException.getMessage();
            } else if (VERIFY_REQUEST_ERROR == exceptionCode) {
                errorMessage = context.getString(R.string.VERIFY_REQUEST_ERROR);
            } else if (NULL_EXCEPTION == exceptionCode) {
                errorMessage = context.getString(R.string.NUll_EXCEPTION);
            } else if (PARAM_INVALID == exceptionCode) {
                errorMessage = context.getString(R.string.PARAM_INVALID);
            } else if (SMS_SEND_OUT == exceptionCode) {
                errorMessage = context.getString(R.string.SMS_SEND_OUT);
            } else if (SMS_VERIFY_ERROR == exceptionCode) {
                errorMessage = context.getString(R.string.SMS_VERIFY_ERROR);
            } else if (USER_SIGN_BANK_MSG == exceptionCode) {
                errorMessage = responseException.getMessage();
            } else {//其他，统一内网异常
                // Codes with no branch, such as 0, 100009 or 100010, fall here. For example, a
                // ResponseException with code 100010 toasts R.string.INTERNET_ERROR.
                errorMessage = context.getString(R.string.INTERNET_ERROR);
            }
        } else if (exception instanceof NetworkConnectionException) {
            errorMessage = context.getString(R.string.error_message_network);
        } else if (exception instanceof UnknownHostException) {
            errorMessage = context.getString(R.string.unknown_exception);
        } else if (exception instanceof SocketTimeoutException) {
            errorMessage = context.getString(R.string.TIME_OUT);
        } else if (exception instanceof Thread.UncaughtExceptionHandler) {
            errorMessage = context.getString(R.string.APP_ERROR);
        } else {
            // getMessage() can be null for throwables built without a message. TextUtils.isEmpty
            // below treats null as empty, so such errors produce no toast.
            errorMessage = exception.getMessage();
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            MLog.d(TAG, errorMessage);
            ToastUtils.showShort(errorMessage);
        }
    }

}
