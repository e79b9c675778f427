package com.raltelin.metro.http;

/**
 * 预创建接口callback
 */
public interface PreCreateCodeCallBack<T> extends OnHttpCallBack<T> {

    /**
     * 没有签约
     */
    void onUnSignBank(T t);

    /**
     * 用户银行签约状态错误
     */
    void onSignStatusError(T t);

    /**
     * 其他错误
     */
    void onOtherError(T t);

    /**
     * 重新登录
     */
    void onReloginError(T t);
}
