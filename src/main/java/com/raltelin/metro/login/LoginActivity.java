/*
 * Login screen where the user asks for an SMS code, types it in, accepts the terms and logs in.
 * Clicks are checked locally and handed to LoginPresenter, which answers through the ILoginView
 * methods. onRequestAuthCodeSuccess starts a 60 second countdown that locks the code button, and
 * loginSuccess fetches new info and then syncs user info. Login needs a stored client id. Back
 * navigation opens MainActivity first when the launching intent carries back="1".
 */
package com.raltelin.metro.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.Callback;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.ClearEditText;
import com.raltelin.metro.view.CustomTitleBar;

/**
 *
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginView {
    private ClearEditText etPhoneNumber;
    private ClearEditText etAuthCode;
    private TextView tvGetVerifyCode;
    private TextView mTvProtocol;
    private Button btnLogin;
    private CheckBox mCheckAgree;

    private String phoneNumber;
    private CountDownTimer mCountDownTimer;
    private LoginPresenter mLoginPresenter;

    private CustomTitleBar titleBar;

    private Intent mIntent;
    private int mActionCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mIntent = getIntent();
        // A missing action extra becomes -1, and the value is passed unchanged to click2Login.
        mActionCode = getIntent().getIntExtra("action", -1);
        mLoginPresenter = new LoginPresenter(this, this);
        initView();
        setListener();
        // The timer runs 60200 ms and ticks every second. The extra 200 ms makes the first tick
        // read 60200/1000 = 60 rather than 59, so the label counts down from 60.
        mCountDownTimer = new CountDownTimer(60 * 1000 + 200, 1000) {

            @Override
            public void onFinish() {
                // When the countdown is over, the code button becomes clickable again with its
                // normal text.
                setGetVerifyBtnEnable(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                MLog.d(TAG, String.valueOf(millisUntilFinished / 1000));
                // The label is the prefix string, then the whole seconds left, then the suffix
                // string, e.g. 59 after 59400 ms.
                tvGetVerifyCode.setText(getString(R.string.login_second_time) + (millisUntilFinished / 1000) + getString(R.string.login_second_time_end));
            }
        };
    }

    private void initView() {
        etPhoneNumber = findViewById(R.id.edt_phone_number);
        etAuthCode = findViewById(R.id.edt_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        mTvProtocol = findViewById(R.id.tv_protocol);

        btnLogin = findViewById(R.id.btn_login);
        mCheckAgree = findViewById(R.id.checkBox);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.title_activity_login));
        titleBar.setTitleBarBackground(R.color.white);
        titleBar.setBackNameColor(mActivity.getResources().getColor(R.color.text_color));
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        titleBar.setTitleStyle(true);
        titleBar.setBackButtonBg(R.drawable.ic_back_black);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                // Same rule as onBackPressed: back="1" opens MainActivity before finishing, and
                // any other value or no extra just finishes.
                String flag = mIntent.getStringExtra("back");
                if ("1".equals(flag)) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
    }

    private void setListener() {
        tvGetVerifyCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                // Quick repeat taps on this id, as judged by isFastDoubleClick, are ignored.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_get_verify_code)) {
                    MLog.i("cid", MPreference.getClientId(this) + "~~~~~");
                    // With no client id, initGetui is called again, but the code request still
                    // goes ahead.
                    if (TextUtils.isEmpty(MPreference.getClientId(this))) {
                        MApplication.getInstance().initGetui();
                    }
                    phoneNumber = etPhoneNumber.getText().toString().trim();
                    // Only numbers that pass Utils.isPhoneNumberVaild reach the presenter, and
                    // others get a toast.
                    if (Utils.isPhoneNumberVaild(phoneNumber)) {
                        mLoginPresenter.onRequestAuthCode(phoneNumber);
                    } else {
                        ToastHelper.toast(this, getResources().getString(R.string.login_input_valid_phone_number));
                    }
                }
                break;
            case R.id.btn_login:
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_login) ){
                    // Unlike the code request, login stops when no client id is stored. The user
                    // is told to retry and initGetui is called again.
                    if (TextUtils.isEmpty(MPreference.getClientId(this))) {
                        ToastHelper.toast(this, "网络异常，请稍后再试");
                        MApplication.getInstance().initGetui();
                    } else if (checkValue()) {
                        // The phone number is read again here, so an edit made after requesting
                        // the code is what gets sent.
                        phoneNumber = etPhoneNumber.getText().toString().trim();
                        String authCode = etAuthCode.getText().toString().trim();
                        mLoginPresenter.click2Login(phoneNumber, authCode, mActionCode);
                    }
                }
                break;
            case R.id.tv_protocol:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_protocol)) {
                    mLoginPresenter.jump2WebActivity(Constant.BUSINESS_REGISTER);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查输入值
     */
    private boolean checkValue() {
        // Checks run in order: phone, then code, then agreement. The first failure toasts and
        // returns false. The phone format is not rechecked here, only that it is non-empty.
        if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
            ToastHelper.toast(this, getString(R.string.login_verify_input_phone));
            return false;
        }
        if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
            ToastHelper.toast(this, getString(R.string.login_verify_input_code));
            return false;
        }
        if (!mCheckAgree.isChecked()) {
            ToastHelper.toast(this, getString(R.string.login_agree_clause));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards each resume to the presenter.
        mLoginPresenter.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the label of a destroyed
        // activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Enabling cancels the countdown and restores the label and color. Disabling only blocks
     * clicks and greys the text, leaving the label to the countdown's ticks.
     */
    private void setGetVerifyBtnEnable(boolean enable) {
        if (enable) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            tvGetVerifyCode.setClickable(true);
            tvGetVerifyCode.setText(getString(R.string.login_get_verify_code));
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_blue));
        } else {
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_hint));

        }
    }

    @Override
    public void onRequestAuthCodeSuccess(String authCode) {
        ToastHelper.toast(mActivity, "短信验证码下发成功！");
        // The timer starts only after this success callback, so a failed code request leaves the
        // button clickable.
        mCountDownTimer.start();
        setGetVerifyBtnEnable(false);
    }


    @Override
    public void onLocalCheckFailed(String msg) {
        ToastHelper.toast(this, msg);
    }


    @Override
    public void GetPreCreateCodeSuccess() {

    }

    @Override
    public void loginSuccess() {
        // syncUserinfo is subscribed only inside getNewInfo's callback, so the two calls run one
        // after the other. The subscriber overrides just defer to ProgressSubscriber.
        HttpClient.getInstance().getNewInfo(mActivity, new Callback() {
            @Override
            public void callback() {
                HttpClient.getInstance().syncUserinfo(LoginActivity.this)
                        .subscribe(new ProgressSubscriber<BaseResult>() {
                            @Override
                            protected void onNextHandle(BaseResult response) {
                                super.onNextHandle(response);
                            }

                            @Override
                            protected void onErrorHandle(APIException e) {
                                super.onErrorHandle(e);
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then applies the same back="1" rule as the title bar.
        super.onBackPressed();
        String flag = mIntent.getStringExtra("back");
        if ("1".equals(flag)) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }
}
