/*
 * Maps a throwable to an HttpResult code and reports it to the callback's onFailed. Connection
 * failures get 70001, retrofit HTTP errors get 70003 with the exception message, and anything else
 * gets 77777.
 */
package com.garnonix.ccm.base;

import com.garnonix.ccm.model.base.HttpResult;

import java.net.ConnectException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static void handleError(Throwable t, ResultCallback callback) {
        t.printStackTrace();
        HttpResult httpResult = new HttpResult();
        if (t instanceof ConnectException) {
            httpResult.setCode("70001");
            httpResult.setMsg("connect server fail.check network");
        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            httpResult.setCode("70003");
            httpResult.setMsg(httpException.getMessage());
        } else {
            // No message is set for this case.
            httpResult.setCode("77777");
        }

        //直接告知上层错误
        if (callback != null) {
            callback.onFailed(httpResult);
        }
    }
}
