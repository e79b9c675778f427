/*
 * Result callback: onSuccess receives typed data, and onFailed receives an HttpResult.
 */
package com.garnonix.ccm.base;

import com.garnonix.ccm.model.base.HttpResult;

/**
 * 请求结果回调
 *
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailed(HttpResult result);
}
