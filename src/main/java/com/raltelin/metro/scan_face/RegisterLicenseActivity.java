/*
 * Shows the face-pay agreement in a WebView and holds back the agree button for a short countdown.
 * A CountDownTimer writes the remaining seconds into the timer label; when it ends, it hides the
 * label, restyles the button and enables it. Agreeing opens PaySWaySelectActivity and finishes
 * this screen, so pressing back from the payment list skips the agreement.
 */
package com.raltelin.metro.scan_face;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.raltelin.metro.R;

public class RegisterLicenseActivity extends NewBaseActivity {
    private TextView time;
    private Button agree;
    private WebView mWebView;
    private CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_license;
    }

    private void initView() {
        agree = findViewById(R.id.agree_btn);
        time = findViewById(R.id.timer);
        titleBar.setTitle("刷脸乘车协议");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterLicenseActivity.this, PaySWaySelectActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The timer runs 3500 ms with 1000 ms ticks. The first tick, at about 3500 ms left, shows
        // 3s because integer division truncates, and later ticks show 2s and 1s before onFinish
        // runs.
        timer = new CountDownTimer(3500, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                time.setText(millisUntilFinished / 1000+"s");
            }

            @Override
            public void onFinish() {
                time.setVisibility(View.GONE);
                agree.setBackgroundResource(R.drawable.btn_shape_corner);
                // The button becomes enabled here, once the count has finished.
                agree.setEnabled(true);
            }
        };
        //开始倒计时
        timer.start();
        mWebView = findViewById(R.id.license_content);
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持js代码
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // The page base comes from the metro.portal.url system property, with a built-in default
        // when it is unset, and the protocol page path is appended to that base.
        mWebView.loadUrl(System.getProperty("metro.portal.url", "https://face-portal.example:50080/")
                + "assets/html/userProtocol.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching views of a destroyed
        // activity.
        if (timer != null)
            timer.cancel();
    }
}
