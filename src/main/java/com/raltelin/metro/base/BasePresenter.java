/*
 * Holds the activity and the IBaseView a presenter reports to. Every view call is wrapped in an
 * isViewAttach check, so the calls do nothing when no view was given. The IBasePresenter lifecycle
 * hooks are empty here for subclasses to override.
 */
package com.raltelin.metro.base;

import android.app.Activity;

public class BasePresenter implements IBasePresenter {
    private IBaseView mIBaseView;
    protected Activity mActivity;

    public BasePresenter( Activity activity, IBaseView iBaseView) {
        this.mActivity=activity;
        mIBaseView = iBaseView;
    }

    //没有网络
    public void handleNoNetwork() {
        // Dismisses before notifying. The base views' onNoNetwork also dismisses, so the dialog is
        // hidden either way.
        dismissProgress();
        if (!isViewAttach()) {
            return;
        }
        mIBaseView.onNoNetwork();
    }

    /**
     * 使用默认值
     */
    public void showProgress() {
        if (!isViewAttach()) {
            return;
        }
        // An empty text makes ProgressDialog.setContent fall back to its default loading string.
        mIBaseView.onShowProgress("");
    }

    /**
     * 显示progressDialog
     */
    public void showProgress(String text) {
        if (!isViewAttach()) {
            return;
        }
        mIBaseView.onShowProgress(text);
    }

    /**
     * 显示toast
     */
    @Deprecated
    public void toastInfo(String text) {
        // Any open progress dialog is closed before the toast appears.
        dismissProgress();
        if (!isViewAttach()) {
            return;
        }
        mIBaseView.onToastInfo(text);
    }

    /**
     * 关闭progressDialog
     */
    public void dismissProgress() {
        if (!isViewAttach()) {
            return;
        }
        mIBaseView.onDismissProgress();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestoryView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public boolean isViewAttach() {
        // mIBaseView is set only in the constructor, so this result never changes for a given
        // presenter.
        return mIBaseView != null;
    }
}
