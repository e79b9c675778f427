/*
 * Collects a user's name, mobile number, ID number and card number, checks them locally, then
 * drives a two-step bank signing through SignBankPresenter: first an SMS code request, then the
 * contract call with the code the user types. The presenter reports back through the ISignBankView
 * callbacks, which either start a 60-second countdown that locks the code link or pass the signed
 * data on. After signing, the activity refreshes user data over HttpClient and opens
 * SignBankSuccessActivity whatever the refresh outcome. The wayCode extra, read once in onCreate,
 * picks the agreement text, logo and agreement page, and is sent with every request.
 */
package com.raltelin.metro.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.SignContractRs;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.Callback;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.view.CustomTitleBar;

/**
 * 手机银行验证
 */
public class SignBankActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener
        , View.OnClickListener, SignBankContract.ISignBankView {

    private Button btnConfirm;
    private EditText etName;
    private EditText etMobile;
    private EditText etBankNo;
    private EditText etCertNo;
    private CustomTitleBar mTitleBar;
    private TextView tvGetVerifyCode;
    /**
     * Created once in initTimmer and reused for every code request; start() restarts it, and
     * setGetVerifyBtnEnable(true) or onDestroy cancel it.
     */
    private CountDownTimer mCountDownTimer;
    private SignBankPresenter mPresenter;
    /**
     * Read from the launching intent; only "07" and "03" change the agreement text, logo and
     * agreement page, while other values keep the layout defaults and are still sent with each
     * request.
     */
    private String mWayCode;
    private String mAuthCode = "";
    private EditText etAuthCode;
    private ImageView iv_bank_logo;
    private TextView tvAgreement;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_bank);
        mPresenter = new SignBankPresenter(this, this);
        // mWayCode must be read before initView, which branches on it, and the presenter must
        // exist first because initView calls getUserInfo.
        mWayCode = getIntent().getStringExtra("wayCode");
        initView();
        // Built in onCreate so that getAuthCodeSuccess and showError, which call start() without a
        // null check, always find it.
        initTimmer();
        setListener();
    }

    private void initTimmer() {
        // 60200 ms total in 1000 ms steps: integer division turns a first tick near 60200 ms into
        // 60 and the next, near 59200, into 59, so the label counts down from 60.
        mCountDownTimer = new CountDownTimer(60200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerifyCode.setText(getString(R.string.activity_sign_bank_second_time) + millisUntilFinished / 1000 + getString(R.string.activity_sign_bank_second_time_end));
            }

            @Override
            public void onFinish() {
                // Re-enables the link once the full count has run; the cancel inside
                // setGetVerifyBtnEnable does nothing at this point.
                setGetVerifyBtnEnable(true);
            }
        };
    }

    /**
     * 初始化view
     */

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_sign_bank));
        btnConfirm = findViewById(R.id.btn_confirm);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        tvAgreement = findViewById(R.id.tv_agreement);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etBankNo = findViewById(R.id.et_bankNo);
        etCertNo = findViewById(R.id.et_certNo);
        etAuthCode = findViewById(R.id.et_auth_code);
        iv_bank_logo = findViewById(R.id.iv_bank_logo);
        if ("07".equals(mWayCode)) {
            tvAgreement.setText(mActivity.getResources().getText(R.string.activity_sign_bank_xieyi_gz));
            iv_bank_logo.setImageResource(R.drawable.ic_guizhou_bank);
        } else if ("03".equals(mWayCode)) {
            iv_bank_logo.setImageResource(R.drawable.ic_raltelin_bank);
            tvAgreement.setText(mActivity.getResources().getText(R.string.activity_sign_bank_xieyi_gy));
        }
        // Fetches the user with a progress indicator; the result arrives in getUserInfoSuccess.
        mPresenter.getUserInfo();
    }

    private void initData() {

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        btnConfirm.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        mTitleBar.setOnTitleBarClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // ButtonUtils.isFastDoubleClick is keyed by the view id, so a repeat tap it flags
                // is dropped instead of sending a second request.
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_confirm)) {
                    signContract();
                }
                break;
            case R.id.tv_get_verify_code:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_get_verify_code)) {
                    sendMessageForSignBank();
                }
                break;

            // Opens the agreement page named for the way code; with any other code the tap does
            // nothing.
            case R.id.tv_agreement:
                //贵州银行协议
                if ("07".equals(mWayCode)) {
                    AppNavigator.jump2Web(mActivity, "bankAuth_gz");
                }
                //贵阳银行协议
                else if ("03".equals(mWayCode)) {
                    AppNavigator.jump2Web(mActivity, "bankAuth_gy");
                }
            default:
                break;
        }


    }

    /**
     * 获取签约短信验证码
     */
    private void sendMessageForSignBank() {
        // Certificate and card numbers are upper-cased so that a lowercase x in an ID number can
        // pass the ID checks; the mobile number is only trimmed.
        String name = etName.getText().toString().trim();
        String certNo = etCertNo.getText().toString().toUpperCase().trim();
        String mobile = etMobile.getText().toString().trim();
        String bankNo = etBankNo.getText().toString().toUpperCase().trim();
        if (checkInput(name, mobile, certNo, bankNo)) {
            // No countdown starts here: the view waits for getAuthCodeSuccess or showError from
            // the presenter.
            mPresenter.sendAuthCodeForSignBank(name, certNo, mobile, bankNo, mWayCode);
        }
    }

    /**
     * 绑定银行卡
     */
    private void signContract() {
        String name = etName.getText().toString().trim();
        String certNo = etCertNo.getText().toString().toUpperCase().trim();
        String mobile = etMobile.getText().toString().trim();
        String bankNo = etBankNo.getText().toString().toUpperCase().trim();
        // Same field reads as sendMessageForSignBank plus the typed code; all four fields are
        // checked again because they may have been edited after the code was sent.
        String authCode = etAuthCode.getText().toString().trim();
        if (checkInput(name, mobile, certNo, bankNo)) {
            if (TextUtils.isEmpty(authCode)) {
                ToastHelper.toast(mActivity, "请输入短信验证码");
                return;
            }
            mPresenter.signContract(name, certNo, mobile, authCode, mWayCode);
        }
    }

    /**
     * 检查输入的信息
     *
     * @param name   姓名
     * @param mobile 手机号
     * @param certNo 身份证号
     * @param bankNo 银行卡号
     * @return true 输入正确
     */
    private boolean checkInput(String name, String mobile, String certNo, String bankNo) {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows: an
        // empty name together with a bad card number reports only the name.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.toast(mActivity, "请输入姓名");
            return false;
        }
        // Length alone decides here: exactly 11 characters pass.
        if (mobile.length() != 11) {
            ToastHelper.toast(mActivity, "请输入正确的手机号码");
            return false;
        }

        // Accepts either the 15-character ID form or an 18-character ID that passes the library's
        // stricter 18-character check.
        if (!RegexUtils.isIDCard15(certNo.toUpperCase()) && !RegexUtils.isIDCard18Exact(certNo.toUpperCase())) {
            ToastHelper.toast(mActivity, "请输入正确的证件号码");

            return false;
        }

        if (TextUtils.isEmpty(bankNo)) {
            ToastHelper.toast(mActivity, "银行卡号码不能为空");
            return false;
        }
        // Lengths 16, 17 and 19 pass; 18, for example, is rejected, as is every other length.
        if (bankNo.length() != 16 && bankNo.length() != 19 && bankNo.length() != 17) {
            ToastHelper.toast(mActivity, "银行卡号格式不正确");
            return false;
        }

        return true;
    }

    /**
     * 设置获取验证码按钮是否可点击
     *
     * @param enable true 可点击
     */
    private void setGetVerifyBtnEnable(boolean enable) {
        // Enabling cancels any running countdown before resetting the label, so a later tick
        // cannot overwrite the restored text.
        if (enable) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            tvGetVerifyCode.setClickable(true);
            tvGetVerifyCode.setText(getString(R.string.login_get_verify_code));
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_blue));
        } else {
            // The label text is left alone here; the countdown's onTick fills it in.
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }


    @Override
    public void getAuthCodeSuccess(String authCode) {
        ToastHelper.toast(mActivity, "短信验证码下发成功！");
        // Starts the lockout; only onFinish, after the full count, makes the link clickable again.
        mCountDownTimer.start();
        setGetVerifyBtnEnable(false);

    }

    @Override
    public void showError() {
        // A refused code request also starts the lockout, so the user waits out the same 60
        // seconds before asking again.
        mCountDownTimer.start();
        setGetVerifyBtnEnable(false);
    }

    @Override
    public void signContractSuccess(SignContractRs.SignContractData signInfo) {
        // User data is refreshed before the success screen opens; see getNewInfo.
        getNewInfo(signInfo);
    }

    @Override
    public void getUserInfoSuccess(AppUser user) {
        if ("1".equals(user.getUserState())) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from writing to the label after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void getNewInfo(SignContractRs.SignContractData signInfo) {

        // Two chained requests: HttpClient.getNewInfo runs first, and once it calls back,
        // syncUserinfo runs under a ProgressSubscriber.
        HttpClient.getInstance().getNewInfo(mActivity, new Callback() {
            @Override
            public void callback() {
                HttpClient.getInstance().syncUserinfo(SignBankActivity.this)
                        .subscribe(new ProgressSubscriber<BaseResult>() {
                            @Override
                            protected void onNextHandle(BaseResult baseResult) {
                                super.onNextHandle(baseResult);
                                startSignBankSuccessActivity(signInfo);

                            }

                            @Override
                            protected void onErrorHandle(APIException e) {
                                super.onErrorHandle(e);
                                // Success and error both open the success screen, so a failed sync
                                // never holds the user back after the contract was signed.
                                startSignBankSuccessActivity(signInfo);
                            }
                        });

            }
        });


    }

    private void startSignBankSuccessActivity(SignContractRs.SignContractData signInfo) {

        // signInfo travels as an extra that SignBankSuccessActivity reads back with
        // getSerializableExtra; this activity does not finish and stays below it.
        Intent intent = new Intent(mActivity, SignBankSuccessActivity.class);
        intent.putExtra("wayCode", mWayCode);
        intent.putExtra("signInfo", signInfo);
        startActivity(intent);

    }

}
