/*
 * Lifecycle callbacks a presenter receives; BasePresenter implements them all as empty methods.
 */
package com.raltelin.metro.base;

public interface IBasePresenter {
    void onCreate();

    void onDestoryView();

    void onDestroy();

    void onPause();

    void onResume();
}
