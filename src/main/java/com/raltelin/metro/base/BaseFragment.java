/*
 * Fragment counterpart of the base screen. It keeps the host activity from onAttach and implements
 * IBaseView with its own lazily created ProgressDialog, so presenters can drive a loading dialog
 * and toasts from a fragment as they do from an activity.
 */
package com.raltelin.metro.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.raltelin.metro.dialog.ProgressDialog;
import com.raltelin.metro.util.ToastHelper;

public class BaseFragment extends Fragment implements IBaseView {
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must run before any progress call, because the dialog is built from this field.
        mActivity = activity;
    }

    /**
     * 显示加载窗口的方法，默认text为正在加载...
     */
    public void showProgress(String text) {
        // The one-argument form makes the dialog non-cancelable, unlike BaseActivity.
        showProgressDialog(text, false);
    }

    /*
    显示加载窗口
    text：显示的文字
    isCancelable : 是否能点击取消
     */
    private void showProgressDialog(String text, boolean isCancelable) {
        if (mProgressDialog == null) {
            // Created on first use and reused afterwards, so it stays bound to the activity that
            // was attached at that time.
            mProgressDialog = new ProgressDialog(mActivity);
        }
        mProgressDialog.setContent(text);
        if (isCancelable) {
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * 隐藏加载显示
     */
    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onNoNetwork() {
        dismissProgress();
    }

    @Override
    public void onShowProgress(String content) {
        showProgress(content);
    }


    @Override
    public void onDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onShowProgress(String text, boolean isCancelable) {
        showProgressDialog(text, isCancelable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onToastInfo(String text) {
        // Uses getActivity() rather than mActivity, so the toast goes to the current host.
        ToastHelper.toast(getActivity(), text);
    }
}
