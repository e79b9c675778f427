/*
 * Carries a server status code with its message, which is also passed to super so getMessage()
 * returns it for ExceptionManager to show.
 */
package com.raltelin.metro.http.exception;

/**
 * 
 * 服务器返回错误信息封装类
 */
public class ResponseException extends Exception {

    /**
     * Code 0 means success, and gateways compare response codes against it.
     */
    public static final int STATUS_CODE_SUCCESS = 0;

    private final int mStatusCode;

    private final String mStatusMessage;

    public ResponseException(int statusCode, String statusMessage) {
        super(statusMessage);
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
