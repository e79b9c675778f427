/*
 * Base for model classes. It collects RxJava subscriptions in one lazily created
 * CompositeDisposable and turns stream errors into ResultCallback failures through ErrorHandler.
 * It also routes a CssResponse to onSuccess or onFailed, depending on CssResponse.isSuccess.
 */
package com.garnonix.ccm.base;

import com.garnonix.ccm.model.base.CssResponse;
import com.garnonix.ccm.model.base.HttpResult;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.RequestFormatter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Model子类的父类
 *
 */
public class BaseModel {

    private CompositeDisposable disposables;

    /**
     * 将disposable enqueue
     **/
    public void addDisposable(Disposable disposable) {
        // Created on the first add, so a model that never subscribes holds no container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Consumer的错误分发
     **/
    protected Consumer<Throwable> getExceptionConsumer(final ResultCallback callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Logs the RequestFormatter output before delegating, so the failing request shows
                // up in the log.
                MLog.d("BaseModel", "getExceptionConsumer-----" + RequestFormatter.format());
                ErrorHandler.handleError(e, callback);
            }
        };
    }

    /**
     * 根据返回结果分发到回调
     *
     * @param callback
     * @param response
     */
    public void dispatchResponse(ResultCallback callback, CssResponse response) {
        // With no callback, the response is only logged and then dropped.
        if (callback == null) {
            MLog.d("BaseModel", "callback is null");
            return;
        }
        //判定返回结果
        if (CssResponse.isSuccess(response)) {
            callback.onSuccess(response);
        } else {
            // The failure carries the server's retCode and retMsg as an HttpResult.
            callback.onFailed(new HttpResult(response.getRetCode(), response.getRetMsg()));
        }
    }
}
