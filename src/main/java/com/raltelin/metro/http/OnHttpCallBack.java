/*
 * Receives the outcome of one request: either a parsed reply or the error that ended it.
 */
package com.raltelin.metro.http;

public interface OnHttpCallBack<T> {
    void onSuccess(T t);
    void onFailed(Throwable throwable);
}
