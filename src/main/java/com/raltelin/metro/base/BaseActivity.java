/*
 * Base screen that registers itself with ActivityManager for as long as it exists. It implements
 * IBaseView by showing, hiding and toasting through one lazily created ProgressDialog. Presenters
 * call the IBaseView callbacks, which forward to showProgress and dismissProgress, so every
 * subclass shares the same loading-dialog handling.
 */
package com.raltelin.metro.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.raltelin.metro.app.ActivityManager;
import com.raltelin.metro.dialog.ProgressDialog;
import com.raltelin.metro.util.ToastHelper;

/**
 * 基类activity
 */
public class BaseActivity extends FragmentActivity implements IBaseView {
    /**
     * Simple name of the runtime subclass, so each screen gets its own tag without declaring one.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Added here and removed in onDestroy, so the manager holds this screen only between those
        // two callbacks.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 显示加载窗口的方法，默认text为正在加载...
     */
    public void showProgress(String text) {
        // The one-argument form makes the dialog cancelable, while BaseFragment's one-argument
        // form makes it non-cancelable.
        showProgress(text, true);
    }

    /**
     * 隐藏加载显示
     */
    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgress(String text, boolean isCancelable) {
        // Created once and reused, so later calls only change the text and the cancelable flag of
        // the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setContent(text);
        if (isCancelable) {
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setCancelable(false);
        }
        // While the activity is finishing, the text and flag are still updated but the dialog is
        // not shown.
        if (!isFinishing()) {
            mProgressDialog.show();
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
    public void onShowProgress(String content, boolean isCancelable) {
        showProgress(content, isCancelable);
    }

    @Override
    public void onDismissProgress() {
        dismissProgress();
    }

    @Override
    public void onToastInfo(String text) {
        ToastHelper.toast(BaseActivity.this, text);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and keeps the other window flags;
        // setAttributes then applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
