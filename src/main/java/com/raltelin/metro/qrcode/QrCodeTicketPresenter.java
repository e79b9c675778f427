/*
 * Drives the ride QR code screen: it asks the server for pre-create code data through
 * QrTicketGateway, picks a view from the reply, and on the usable paths initialises the CCM SDK
 * and fetches a dynamic code once Bluetooth is on. The reply is kept both in MApplication and in
 * preferences under "PreCreateCode". The Bluetooth result, the refresh animation and offline
 * retries read that data back from preferences. The progress shown before the request is closed by
 * every non-success server branch, by a fetch with retCode 0, or by a Bluetooth refusal. Offline
 * pulls are rate-limited by an "OffPull" record in preferences.
 */
package com.raltelin.metro.qrcode;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.raltelin.metro.R;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.dialog.CustomDialog;
import com.raltelin.metro.entry.OffLinePullInfo;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.http.PreCreateCodeCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.util.Utils;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;
import java.util.List;

public class QrCodeTicketPresenter extends BasePresenter implements QrCodeTicketContract.IPresenter {

    /**
     * Request code for the Bluetooth enable prompt; onActivityResult acts only on this value.
     */
    private static final int REQUEST_CODE_BLUE_TOOTH = 100;
    private QrTicketGateway mQrTicketGateway;
    private QrCodeTicketContract.QrCodeTicketView mView;

    private String TAG = "QrCodeTicketPresenter";
    private Activity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean signed = false;
    private CustomDialog mDialog;
    /**
     * Bound to the looper of the thread that builds the presenter; startAnimAndrefreshQrCode posts
     * to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Used instead of the activity to start the Bluetooth prompt, so the result is delivered to
     * the fragment; its mTipsOnce flag is also set from here.
     */
    private QrCodeTicketFragment mFragment;

    public QrCodeTicketPresenter(Activity activity, QrCodeTicketContract.QrCodeTicketView view, QrCodeTicketFragment fragment) {
        super(activity, view);
        mActivity = activity;
        mView = view;
        mFragment = fragment;
        // getDefaultAdapter returns null on a device without Bluetooth, and isBluetoothOpened
        // treats that as off.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mQrTicketGateway = new QrTicketGateway(mActivity);
    }

    /**
     * 展现二维码界面的为显示顺序
     */
    @Override
    public void showQrFragmentContentView() {

        // Logged-out users get the login view and no request is made. Every callback resets
        // MApplication.freshFlag to 0, and the gateway sends that flag as a request parameter, so
        // a value set before the call is sent once and then cleared.
        if (MPreference.getLoginStatus(mActivity)) {
            showProgress();
            mQrTicketGateway.preCreateCode(new PreCreateCodeCallBack<PreCreateCodeRs>() {
                @Override
                public void onSuccess(PreCreateCodeRs data) {
                    // The progress stays open here; fetchQrData closes it when CCM returns retCode
                    // 0.
                    MApplication.freshFlag = 0;
                    PreCreateCodeData json = data.getResults();
                    MApplication.getInstance().setPreCreateCodeData(json);  //存在内存中
                    MLog.i("ccmdata", (json == null ? null : json.getThirdUserId()) + "------");
                    MPreference.putObject(mActivity, "PreCreateCode", json);  //存本地
                    if (json != null) {
                        initAndFetchQrData(json);
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    MApplication.freshFlag = 0;
                    dismissProgress();
                    ExceptionManager.handlerException(mActivity, e);
                }

                @Override
                public void onUnSignBank(PreCreateCodeRs data) {
                    MApplication.freshFlag = 0;
                    dismissProgress();
                    // Memory is cleared, but the copy saved in preferences is kept.
                    MApplication.getInstance().setPreCreateCodeData(null);
                    MLog.d(TAG, "没有签约");
                    mView.showUnBindCardView();
                }

                @Override
                public void onSignStatusError(PreCreateCodeRs data) {
                    MApplication.freshFlag = 0;
                    dismissProgress();
                    // Memory is cleared first and then set to the results, so null results leave
                    // memory holding null.
                    MApplication.getInstance().setPreCreateCodeData(null);
                    MLog.d(TAG, "用户银行签约状态错误");
                    PreCreateCodeData json = data.getResults();
                    MApplication.getInstance().setPreCreateCodeData(json);  //存在内存中
                    MPreference.putObject(mActivity, "PreCreateCode", json);  //存本地
                    // Without results there is no bank list, which shows the unsigned view.
                    List<PreCreateCodeData.UserBankStatus> result = json == null ? null : json.getAppUserBankList();
                    if (result != null && result.size() > 0) {
                        // Example: sign states ["3","4"] give 2 and the unbind view; ["3"] alone
                        // gives 3 and the unbinding prompt; any "1" gives 1, and the code is
                        // fetched.
                        switch (getBankSignState(result)) {
                            case 1:  //1:签约，
                                if (json != null) {
                                    initAndFetchQrData(json);
                                }
                                break;
                            case 2:  //2：未签约，4：签约已过期，
                                mView.showUnBindCardView();
                                break;
                            case 3:  //3：解约中
                                mView.showUserOnUnbinding(); //银行解约中、重新签约提示
                                break;
                            case 4:
                                mView.showUnBindCardView();
                                break;
                        }
                    } else {
                        mView.showUnBindCardView();
                    }
                }

                @Override
                public void onOtherError(PreCreateCodeRs data) {
                    MApplication.freshFlag = 0;
                    dismissProgress();
                    MLog.i(TAG, MPreference.getString(mActivity, "QrStatus"));
                    // When the stored QrStatus is "02", a code is still produced: fresh results
                    // are saved, otherwise the last saved data is reused. Any other status
                    // discards the saved data, toasts the server message and hides the QR info in
                    // mode 0.
                    if ("02".equals(MPreference.getString(mActivity, "QrStatus"))) {
                        PreCreateCodeData json = data.getResults();
                        if (json != null) {
                            MPreference.putObject(mActivity, "PreCreateCode", json);
                        } else {
                            json = (PreCreateCodeData) MPreference.getObject(mActivity, "PreCreateCode");
                        }
                        MApplication.getInstance().setPreCreateCodeData(json);
                        initAndFetchQrData(json);
                    } else {
                        MPreference.removeString(mActivity, "PreCreateCode");
                        MApplication.getInstance().setPreCreateCodeData(null);
                        String msg = data.getMessage();
                        ToastHelper.toast(mActivity, msg);
                        mView.GoneQrInfoViewVisible(msg, 0);
                    }
                }

                @Override
                public void onReloginError(PreCreateCodeRs data) {
                    // Only the progress is closed; no view is changed here.
                    MApplication.freshFlag = 0;
                    dismissProgress();
                }
            });
        } else {
            mView.showUnLoginView();
        }
    }

    /*初始化ccm*/
    private void initCCM(PreCreateCodeData json) {
        // Provider "01" and card type "02" are fixed here, while fetchQrData takes the card type
        // from the data. The init callback ignores every return code.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("providerId", "01");
        dataMap.put("thirdUserId", json.getThirdUserId());
        dataMap.put("cardId", json.getCardId());
        dataMap.put("cardType", "02");
        dataMap.put("random", json.getRandom());
        MLog.i("initdata", dataMap.toString());
        CCMTicketCode.init(mActivity, dataMap, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {

            }
        });
    }

    // 获取用户当前银行签约状态
    private int getBankSignState(List<PreCreateCodeData.UserBankStatus> result) {

        // A single "1" anywhere wins over all other states, so this loop must run before the
        // second one.
        for (int i = 0; i < result.size(); i++) {
            if ("1".equals(result.get(i).getSignState())) {
                return 1; //已签约
            }
        }

        // Returns 2 at the first "2" or "4". Otherwise each entry sets 3, so a non-empty list
        // without 1, 2 or 4 gives 3. An empty list gives 0, a case the caller avoids by checking
        // the size first.
        int state = 0;
        for (int i = 0; i < result.size(); i++) {
            String userStatus = result.get(i).getSignState();
            if ("2".equals(userStatus) || "4".equals(userStatus)) {
                return 2;  //未签约，签约失效
            }
            state = 3;  //银行解约中
        }
        return state;
    }

    /*判断蓝牙*/
    public void requestFetchQrData(PreCreateCodeData json) {

        // The bind-card view is shown before the Bluetooth check, so it is visible while the
        // enable prompt is up; in that case the fetch happens later, from onActivityResult.
        mView.showBindCardView();
        if (isBluetoothOpened()) {
            //如果已经打开了蓝牙，直接拉取二维码
            fetchQrData(json);
        } else {
            //如果没有打开蓝牙，弹框请求打开蓝牙
            requestOpenBlueTooth(mActivity);
        }
    }

    /**
     * Same as requestFetchQrData but without the Bluetooth check, so the fetch starts whatever the
     * adapter state.
     */
    public void requestFetchQrDataTwo(PreCreateCodeData json) {
        mView.showBindCardView();
        fetchQrData(json);
    }

    /*离线二维码展现顺序*/
    public void initAndFetchQrData(PreCreateCodeData data) {
        // CCM is initialised before any fetch; startAnimAndrefreshQrCode keeps the same order.
        initCCM(data);
        requestFetchQrData(data);
    }

    /**
     * @param json
     * @description: fetch 方法拉取动态码并回调显示在结果界面
     */
    @Override
    public void fetchQrData(final PreCreateCodeData json) {

        // json is dereferenced at once, so callers must pass non-null data; onActivityResult and
        // the refresh animation take it from preferences.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("providerId", "01");
        dataMap.put("thirdUserId", json.getThirdUserId());
        dataMap.put("cardId", json.getCardId());
        dataMap.put("cardType", json.getCardType());
        dataMap.put("random", json.getRandom());

        MLog.i("thirdUserId", json.getThirdUserId());
        MLog.i("fetchdata", dataMap.toString());
        CCMTicketCode.fetch(mActivity, dataMap, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> data) {
                MLog.i("code_msg", data + "retCode" + retCode);
                // Only retCode 0 closes the progress. 77775 and 77776 mark the code invalid for
                // the view, without a toast or CCMTicketCode.destroy. Any other code toasts retMsg
                // when present and then calls destroy.
                if (retCode == 0) {
                    mView.showQrCode(retCode, data);
                    dismissProgress();
                } else if (retCode == 77776 || 77775 == retCode) {
                    mView.InvalidCode();
                } else {
                    String retMsg = (String) data.get("retMsg");
                    if (retMsg != null && !retMsg.isEmpty()) {
                        ToastHelper.toast(mActivity, retMsg);
                    }
                    CCMTicketCode.destroy();
                }
            }
        });
    }

    @Override
    public void onUnEnterOrExitClick(final String qrStatus) {
        // The dialog is created once and reused; its texts and listener are replaced on every
        // call.
        if (mDialog == null) {
            mDialog = new CustomDialog(mActivity, CustomDialog.STYLE_MESSAGE_TWO_BTN_DIALOG);
        }

        String title = "";
        String message = "";
        String positiveButton = "";
        // A status of "02" pairs the enter title and message with the exit button, and "01" the
        // reverse. Any other status leaves all three texts empty. qrStatus must be non-null, since
        // equals is called on it.
        if (qrStatus.equals("02")) {
            title = mActivity.getResources().getString(R.string.ccm_text_dialog_title_enter);
            message = mActivity.getResources().getString(R.string.ccm_text_dialog_messge_enter);
            positiveButton = mActivity.getResources().getString(R.string.ccm_text_dialog_positive_button_exit);
        } else if (qrStatus.equals("01")) {
            title = mActivity.getResources().getString(R.string.ccm_text_dialog_title_exit);
            message = mActivity.getResources().getString(R.string.ccm_text_dialog_messge_exit);
            positiveButton = mActivity.getResources().getString(R.string.ccm_text_dialog_positive_button_enter);
        }

        mDialog.setTitleContent(title);
        mDialog.setMessage(message);
        mDialog.setTwoButtonText(mActivity.getResources().getString(R.string.ccm_text_dialog_negaive_button),
                positiveButton);

        mDialog.setListener(new CustomDialog.CustomDialogClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
            }

            @Override
            public void onRightButtonClick(View v) {
                // The captured qrStatus is passed on as excessFareType.
                mDialog.dismiss();
                Intent intentExcess = new Intent(mActivity, RequestExcessFareActivity.class);
                intentExcess.putExtra("excessFareType", qrStatus);
                mActivity.startActivity(intentExcess);
            }

            @Override
            public void onRightButtonClickGetData(View v, String data) {
            }
        });
        mDialog.show();

    }

    /**
     * 请求打开蓝牙
     *
     * @param context
     */
    public void requestOpenBlueTooth(Context context) {

        MLog.d(TAG, "requestOpenBlueTooth");

        mFragment.mTipsOnce = true;

        // The answer to the system enable prompt comes back to the fragment with
        // REQUEST_CODE_BLUE_TOOTH and is handled in onActivityResult.
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enable.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mFragment.startActivityForResult(enable, REQUEST_CODE_BLUE_TOOTH);

    }

    /**
     * 蓝牙是否已经打开了
     */
    public boolean isBluetoothOpened() {
        if (mBluetoothAdapter != null) {
            // Only STATE_ON counts; a radio that is still turning on reads as off, and its state
            // is logged.
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                return true;
            } else {
                MLog.d(TAG, "Bluetooth state = " + mBluetoothAdapter.getState());
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read; the adapter state decides. The data comes from the copy
        // saved in preferences rather than from memory.
        PreCreateCodeData json = (PreCreateCodeData) MPreference.getObject(mActivity, "PreCreateCode");
        if (requestCode == REQUEST_CODE_BLUE_TOOTH) {  //打开蓝牙请求的返回
            if (isBluetoothOpened()) {
                fetchQrData(json);
            } else {//用户拒绝打开蓝牙
                // A refusal asks no more; the progress shown for the request is closed.
                dismissProgress();
                ToastHelper.toast(mActivity, "必须开启蓝牙才能使用乘车功能");
            }

        }
    }

    @Override
    public void startAnimAndrefreshQrCode(View view, final boolean flag) {

        // A full turn about the view's centre in 500 ms; fill-after keeps the final frame.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);

        // The listener is attached from a posted runnable, after startAnimation. Only its end
        // callback acts, and only when flag is true: it reloads the saved data, re-initialises
        // CCM, fetches a new code and then sets the application flag.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (flag) {
                            PreCreateCodeData json = (PreCreateCodeData) MPreference.getObject(mActivity, "PreCreateCode");
                            initCCM(json);
                            fetchQrData(json);
                            MApplication.getInstance().setFlag(true);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * 将码信息推送给 CCM
     */
    @Override
    public void pushCode(String msgInfo) {
        try {

            // Only the message is sent. A non-zero retCode toasts retMsg, and success is only
            // logged. A ClassCastException thrown while building or sending the request is logged
            // and swallowed.
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("msgInfo", msgInfo);
            CCMTicketCode.push(mActivity, dataMap, new SdkCCMCallback() {
                @Override
                public void onReceiveResult(int retCode, HashMap<String, Object> data) {
                    if (retCode == 0) {
                        MLog.d(TAG, " push to ccm success");
                    } else {
                        String retMsg = (String) data.get("retMsg");
                        ToastHelper.toast(mActivity, retMsg);
                    }
                }
            });
        } catch (ClassCastException e) {

            MLog.d(TAG, " context can not cast to activity");
            e.printStackTrace();
        }
    }

    /**
     * 调整当前的窗口亮度
     *
     * @param bright
     */
    @Override
    public void setWindowBrightness(int bright) {

        // Sets the current window brightness.
        // The valid range is 0 (dimmest) and 1 (brightest). Values less than 0 will use a default middle value
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps a 0–255 level onto the window's scale: 255 gives 1.0, 128 about 0.502 and 0 gives
        // 0.0.
        lp.screenBrightness = bright / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 获取屏幕亮度
     *
     * @return
     */
    @Override
    public int getScreenBrightness() {
        // Holds the system brightness setting, or 0 when the setting cannot be read.
        int value = 0;
        ContentResolver cr = mActivity.getContentResolver();
        try {
            //获取当前屏幕亮度
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void setScreenBrightnessAuto() {
        // 默认的屏幕亮度
        Window localWindow = mActivity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // -1 clears the window override, so the screen follows the system brightness again.
        localLayoutParams.screenBrightness = -1.0f;
        mActivity.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * 验证离线码获取频率
     */
    public boolean GetTimeAndCount() {

        // Allows at most 12 offline pulls per window. Counts 0 to 11 pass and are incremented, so
        // after SetTimeAndCount the 12th call stores 12 and the 13th is refused.
        OffLinePullInfo info = new OffLinePullInfo();
        // The new object is replaced by the stored one; if nothing is stored it stays, and reads
        // as empty below.
        Object stored = MPreference.getObject(mActivity, "OffPull");
        if (stored != null) info = (OffLinePullInfo) stored;
        // A missing time, or the "0" written by CleanTimeAndCount, starts a new window now with
        // count 0.
        if (info.getOffTime() == null || info.getOffTime().equals("0")) {
            info.setOffTime(Utils.GetCurrentDate());  //走到这一步，说明是刚刚null
            info.setOffCount(0);
            MPreference.putObject(mActivity, "OffPull", info);
        }
        // The window holds while the CalculationTime result between now and the start parses below
        // 14400 (4 * 60 * 60). Nothing here restarts an expired window, so every later call fails
        // until SetTimeAndCount or CleanTimeAndCount rewrites the record.
        String time = Utils.CalculationTime(Utils.GetCurrentDate(), info.getOffTime());
        //先判断时间，再判断拉取次数
        if (Integer.parseInt(time) < 4 * 60 * 60 && info.getOffCount() < 12) {
            info.setOffCount(info.getOffCount() + 1);
            MPreference.putObject(mActivity, "OffPull", info);
            MLog.i("QrCodeTicketPresenter", info.getOffCount() + "   OffCount");
            return true;
        } else {
            // A refusal toasts, calls CCMTicketCode.destroy and hides the QR info view in mode 1.
            ToastHelper.toast(mActivity, "离线拉码受限，请连接网络恢复使用");
            CCMTicketCode.destroy();
            mView.GoneQrInfoViewVisible("", 1);
            return false;
        }
    }

    //计时开始，存入拉码的时间点
    public void SetTimeAndCount() {

        // Starts a new window from the current date with count 0, replacing any stored record.
        OffLinePullInfo info = new OffLinePullInfo();
        info.setOffTime(Utils.GetCurrentDate());
        info.setOffCount(0);
        MPreference.putObject(mActivity, "OffPull", info);
    }

    public void CleanTimeAndCount() {
        // Writes the "0" start that GetTimeAndCount treats as no window, then reloads the screen
        // from the server.
        OffLinePullInfo info = new OffLinePullInfo();
        info.setOffTime("0");
        info.setOffCount(0);
        MPreference.putObject(mActivity, "OffPull", info);
        showQrFragmentContentView();

    }
}
