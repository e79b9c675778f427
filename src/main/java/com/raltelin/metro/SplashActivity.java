/*
 * Shows the splash screen and checks the launch permissions. Whatever the permission outcome, it
 * then runs a countdown of about three seconds before opening MainActivity. Tapping the timer row
 * skips the wait. The timer is built in onCreate but only started by launchApp, which runs either
 * directly or from the permission-result callback.
 */
package com.raltelin.metro;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.util.PermissionUtils;

//闪屏页面
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared in onActivityResult. The permission request itself uses code 101, which
     * onRequestPermissionsResult does not check.
     */
    private static final int REQUEST_CODE_SETTING = 1100;
    private TextView tvSecond; //秒
    private LinearLayout ll_timer;

    private CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // Total 3200 ms with 1000 ms ticks. onFinish replaces the splash with MainActivity.
        mCountDownTimer = new CountDownTimer(3200, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 3200 ms left shows 3 and 1200 ms left
                // shows 1.
                tvSecond.setText(millisUntilFinished / 1000 + mActivity.getResources().getString(R.string.splash_text_second));
            }

            public void onFinish() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };

        // Either branch ends in launchApp: directly when everything is already granted, otherwise
        // through onRequestPermissionsResult.
        requestPermission();
    }


    /**
     * 权限请求
     */
    private void requestPermission() {
        // 已经获得所有权限，启动app
        if (PermissionUtils.checkPermissionsGranted(this,
                PermissionUtils.LAUNCH_APP_PERMISSION)) {
            launchApp();
        } else {
            // 没有获得所有权限，开启权限申请
            PermissionUtils.requestMultiPermissions(
                    this, PermissionUtils.LAUNCH_APP_PERMISSION,
                    101);
        }
    }

    private void initView() {
        tvSecond = findViewById(R.id.tv_second);
        ll_timer = findViewById(R.id.ll_timer);
        ll_timer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_timer:
                // Cancelling first stops onFinish from starting a second MainActivity after the
                // manual skip.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
        }

    }

    /**
     * app启动
     */
    private void launchApp() {
        // The skip row is made visible only when the countdown actually starts.
        ll_timer.setVisibility(View.VISIBLE);
        mCountDownTimer.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // All three outcomes launch the app, so a denial, even with "never ask again", does not
        // block startup.
        PermissionUtils.onRequestMorePermissionsResult(
                mActivity, permissions, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        launchApp();
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {
                        launchApp();
                    }

                    @Override
                    public void onPermissionDeniedAndNeverAsk(String... permission) {
                        launchApp();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and onFinish once the splash is gone, so MainActivity is not started
        // from a destroyed activity.
        mCountDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen with RESULT_CANCELED re-runs the permission check,
        // which again ends in launchApp.
        if (requestCode == REQUEST_CODE_SETTING) {
            if (resultCode == RESULT_CANCELED) {
                requestPermission();
            }
        }
    }
}
