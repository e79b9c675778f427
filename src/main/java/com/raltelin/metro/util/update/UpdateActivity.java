/*
 * Drives the version-update screen around a bound UpdateService. onCreate reads the version, fills
 * the texts and binds to the service. Once connected, the activity hands itself to the binder and
 * starts a download unless the shared MApplication.DOWNLOAD_STATE says one is already running. The
 * service then calls the OnDownloadListener methods to update the progress text and bar, and
 * onFinish closes the screen. The one button changes meaning through isError: it cancels while a
 * download runs and retries after an error.
 */
package com.raltelin.metro.util.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.view.CustomTitleBar;

/**
 * 版本更新: shows the version of the "versionData" extra, has UpdateService download it and shows
 * the progress the service reports; the button cancels the download, or retries it after an error.
 */
public class UpdateActivity extends BaseActivity implements OnDownloadListener, View.OnClickListener {

    private VersionRs.VersionData mVersionData;
    /**
     * Null until the service connects and again after it disconnects; onClick ignores taps while
     * it is null.
     */
    private UpdateService.MyBinder mBinder;
    private ProgressBar mProgressBar;
    private TextView tvProgress;
    private TextView btnAction;
    /**
     * Set by onError and cleared when the button retries, so it decides what the next tap does.
     */
    private boolean isError;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (UpdateService.MyBinder) service;
            // Opened from the download notification there is no version: the screen only shows.
            if (mVersionData == null) {
                return;
            }
            mBinder.init(mVersionData, UpdateActivity.this);
            // The shared state keeps a second download from starting while one is already running;
            // init is still called with this activity.
            if (MApplication.DOWNLOAD_STATE != DownloadState.TASK_START) {
                mBinder.downloadStart();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // May be null when the extra is missing; the version texts then keep their layout values
        // and no download starts once the service connects.
        mVersionData = (VersionRs.VersionData) getIntent().getSerializableExtra("versionData");
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_activity_update);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvContent = findViewById(R.id.tv_update_content);
        mProgressBar = findViewById(R.id.progress_bar);
        tvProgress = findViewById(R.id.tv_progress);
        btnAction = findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);
        if (mVersionData != null) {
            tvVersion.setText(getString(R.string.update_version_name, mVersionData.getVersionName()));
            tvContent.setText(mVersionData.getContent());
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is undone in
        // onDestroy.
        bindService(new Intent(this, UpdateService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        if (mBinder == null) {
            return;
        }
        // After an error a tap restarts the download and turns the button back into cancel;
        // otherwise a tap cancels the running download.
        if (isError) {
            isError = false;
            btnAction.setText(R.string.update_cancel_download);
            mBinder.downloadStart();
        } else {
            mBinder.downloadCancel();
        }
    }

    @Override
    public void onTaskStart() {
        tvProgress.setText(R.string.update_downloading);
    }

    @Override
    public void setTitle(String title) {
        tvProgress.setText(title);
    }

    @Override
    public void setProgress(long current, long total) {
        // Per mille, so files over 2 GB still fit an int.
        mProgressBar.setProgress(total <= 0 ? 0 : (int) (current * 1000 / total));
    }

    @Override
    public void onError() {
        isError = true;
        tvProgress.setText(R.string.update_download_error);
        btnAction.setText(R.string.update_retry);
    }

    @Override
    public void onFinish() {
        // A finished download closes the screen, and onDestroy then unbinds.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService in onCreate, so the connection is released when the screen
        // closes.
        unbindService(mConnection);
    }
}
