/*
 * Shows one of several mutually exclusive panels (logged out, no card, bound card with QR code,
 * unbinding or error) as the presenter calls back through the view contract, and draws the QR
 * bitmap from the code string it is handed. Clicks, EventBus events and connectivity broadcasts
 * are routed either to the presenter or to other activities. The netMobile field holds the last
 * known network type; refresh clicks and network changes read it to choose between the online path
 * and a fallback to the PreCreateCodeData cached in preferences, gated by the presenter's
 * time-and-count check. EventBus and the network receiver are registered in onStart and released
 * in onDestroy. The face-scan entry and its status label are driven by two separate face-state
 * queries through HttpClient.
 */
package com.raltelin.metro.qrcode;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.WriterException;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.bank.AuthMetroActivity;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.home.BusRideGuideActivity;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.push.NetBroadcastReceiver;
import com.raltelin.metro.scan_face.RegisterFailTipsActivity;
import com.raltelin.metro.scan_face.RegisterStep2Activity;
import com.raltelin.metro.scan_face.ScanFaceRegisterActivity;
import com.raltelin.metro.scan_face.ServiceSwitchActivity;
import com.raltelin.metro.scan_face.TakeSubwayGuideActivity;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.NetworkUtil;
import com.raltelin.metro.util.QrUtils;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;
import com.garnonix.ccm.CCMTicketCode;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as both the contract view and the click listener for every clickable widget, so all
 * navigation goes through onClick.
 */
public class QrCodeTicketFragment extends BaseFragment implements QrCodeTicketContract.QrCodeTicketView, View.OnClickListener {

    private static final String TAG = "QrCodeTicketFragment";
    private View              mRootView;
    private RelativeLayout    unLoginView;
    private RelativeLayout    unBindingView;
    private LinearLayout      bindCardView;
    private LinearLayout      unbindCardView;
    private LinearLayout      ll_sing_status;
    private LinearLayout      ll_bottom_navigator;
    private Button            btnOpen;
    private Button            btnLogin;

    private TextView tvUnEnterOrExit;
    private TextView tvQrStatus;
    private TextView tvQrNavigator;
    private ImageView ivQR;
    private ImageView ivRefresh;
    private LinearLayout llRefreshQr;
    private LinearLayout llRefreshQr_bank;
    private TextView tv_error_msg;
    private TextView tv_tip_code;
    //扫脸
    private LinearLayout scanFace;
    private TextView qrCodeGuide;
    private TextView scanFaceGuide;
    private CustomTitleBar titleBar;



    /**
     * Built in onCreate with this fragment passed twice, so it exists before any view callback or
     * click can reach it.
     */
    private QrCodeTicketPresenter mPresenter;
    /**
     * Status string from the last successful showQrCode. It stays null until then, so an
     * enter/exit click made earlier hands null to the presenter.
     */
    private String                mQrStatus;
    private String                mQrCodeData;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment;
     * showQrCode posts its UI work here.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true whenever an activity result is delivered; public so code outside the fragment
     * can read it.
     */
    public  boolean mTipsOnce = false;
    private TextView mFaceScanStatus;

    /**
     * isRegistered guards against registering twice, because EventBus throws on a repeated
     * register when onStart runs again after onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RegBroadcastReceiver();
        MLog.d(TAG, "onStart" + Utils.GetCurrentDate());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new QrCodeTicketPresenter(mActivity, this, this);
    }

    /**
     * The inflated hierarchy is cached in mRootView, so a recreated view reuses it and listeners
     * are attached only once. It is cleared only in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_qrcode_ticket, container, false);
            initView(mRootView);
            setListener();
        }
        return mRootView;
    }


    public void initView(View view) {
        titleBar=view.findViewById(R.id.title_bar);
        titleBar.setTitle(mActivity.getResources().getString(R.string.text_ride_qr_code));
        titleBar.setBackName(mActivity.getResources().getString(R.string.title_fragment_qrcode_ticket));
        btnOpen = view.findViewById(R.id.btn_open);
        bindCardView = view.findViewById(R.id.bind_card_view);
        unbindCardView = view.findViewById(R.id.unbind_card_view);
        unLoginView = view.findViewById(R.id.un_login_view);
        unBindingView = view.findViewById(R.id.un_binding_view);
        ll_sing_status=view.findViewById(R.id.ll_sing_status);
        tv_error_msg=view.findViewById(R.id.tv_error_msg);
        ivQR=view.findViewById(R.id.iv_qr);
        tvUnEnterOrExit = view.findViewById(R.id.tv_un_enter_or_exit);
        tvQrStatus = view.findViewById(R.id.tv_qr_status);
        llRefreshQr = view.findViewById(R.id.ll_refresh_qr);
        llRefreshQr_bank = view.findViewById(R.id.llRefreshQr_bank);
        btnLogin = view.findViewById(R.id.btn_login);
        tvQrNavigator = view.findViewById(R.id.tv_qr_ticket_navigator);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        ll_bottom_navigator = view.findViewById(R.id.ll_bottom_navigator);
        tv_tip_code= view.findViewById(R.id.tv_tip_code);


        //扫脸
        scanFace= view.findViewById(R.id.code_face_scan);
        qrCodeGuide= view.findViewById(R.id.qrCode_guide);
        scanFaceGuide= view.findViewById(R.id.scan_face_guide);
        mFaceScanStatus = view.findViewById(R.id.face_scan_status);
    }

    /**
     * Every listener is this fragment, so each id must have a case in onClick or the click falls
     * through to default and does nothing.
     */
    private void setListener() {
        btnOpen.setOnClickListener(this);
        tvUnEnterOrExit.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvQrNavigator.setOnClickListener(this);
        llRefreshQr.setOnClickListener(this);
        llRefreshQr_bank.setOnClickListener(this);
        scanFace.setOnClickListener(this);
        qrCodeGuide.setOnClickListener(this);
        scanFaceGuide.setOnClickListener(this);
    }

    /**
     * Each show*View method makes one top-level panel VISIBLE and the others GONE. The bottom
     * navigator is INVISIBLE rather than GONE, so its space is kept.
     */
    @Override
    public void showUnLoginView() {
        unLoginView.setVisibility(View.VISIBLE);
        unbindCardView.setVisibility(View.GONE);
        bindCardView.setVisibility(View.GONE);
        unBindingView.setVisibility(View.GONE);
        ll_bottom_navigator.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showUnBindCardView() {
        unbindCardView.setVisibility(View.VISIBLE);
        unLoginView.setVisibility(View.GONE);
        bindCardView.setVisibility(View.GONE);
        unBindingView.setVisibility(View.GONE);
        ll_bottom_navigator.setVisibility(View.INVISIBLE);
    }

    /**
     * The QR image and status text start INVISIBLE and only appear once showQrCode succeeds, while
     * the refresh control stays usable so a fetch can be retried.
     */
    @Override
    public void showBindCardView() {
        bindCardView.setVisibility(View.VISIBLE);
        unLoginView.setVisibility(View.GONE);
        unbindCardView.setVisibility(View.GONE);
        unBindingView.setVisibility(View.GONE);

        ivQR.setVisibility(View.INVISIBLE);
        tvQrStatus.setVisibility(View.INVISIBLE);
        llRefreshQr.setVisibility(View.VISIBLE);
        ll_bottom_navigator.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the other panel switches, this leaves the bottom navigator's visibility as it was.
     */
    @Override
    public void showUserOnUnbinding() {
        bindCardView.setVisibility(View.GONE);
        unLoginView.setVisibility(View.GONE);
        unbindCardView.setVisibility(View.GONE);
        unBindingView.setVisibility(View.VISIBLE);
    }
    /**
     * 二维码可用情况下整体显示内容视图
     */
    private void showQrInfoViewVisible() {
        // Only unhides the code widgets; panel selection is left to showBindCardView.
        ivQR.setVisibility(View.VISIBLE);
        tvQrStatus.setVisibility(View.VISIBLE);
        llRefreshQr.setVisibility(View.VISIBLE);
    }

    /**
     * 二维码不可用时整体显示内容视图
     */
    @Override
    public void GoneQrInfoViewVisible(String errorMsg, int state) {
         // Shows the unbinding panel and then decides on the status row. With ("", 1) the row is
         // hidden; with ("", 0) it shows the generic exception text plus the bank refresh control;
         // with any non-empty message it shows that message whatever the state. errorMsg must be
         // non-null, since equals is called on it.
         bindCardView.setVisibility(View.GONE);
         unLoginView.setVisibility(View.GONE);
         unbindCardView.setVisibility(View.GONE);
         unBindingView.setVisibility(View.VISIBLE);

        if(errorMsg.equals("")){
            if(state==1){
              ll_sing_status.setVisibility(View.INVISIBLE);
            }else {
                //无错误信息时显示第三方异常提示
                 ll_sing_status.setVisibility(View.VISIBLE);
                 llRefreshQr_bank.setVisibility(View.VISIBLE);
                 tv_error_msg.setText(getActivity().getString(R.string.THIRD_EXCEPTION));
            }
        }else {
           ll_sing_status.setVisibility(View.VISIBLE);
           llRefreshQr_bank.setVisibility(View.VISIBLE);
           tv_error_msg.setText(errorMsg);
        }

    }

    /**
     * Swaps the bitmap for the error drawable and changes the tip, but leaves visibility alone, so
     * the invalid image shows in place of the old code.
     */
    @Override
    public void InvalidCode() {
        ivQR.setImageResource(R.drawable.ic_error_qr_bg);
        tv_tip_code.setText(R.string.ccm_text_tip_invalid_code);
    }


    /**
     * May be called off the UI thread, so all work is posted to mHandler. Only retCode 0 changes
     * anything; other codes are logged and ignored. result must be non-null, because toString()
     * runs before the post.
     */
    @Override
    public void showQrCode(final int retCode, final HashMap<String, Object> result) {
        MLog.d(TAG, "retCode = " + retCode + ";;;" + result.toString());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    //先把亮度调节到200
                    mPresenter.setWindowBrightness(200);
                    showQrInfoViewVisible();
                    // Both entries are cast to String; a missing qrStatus leaves mQrStatus null,
                    // and parseQrStatus then throws.
                    mQrCodeData = (String) result.get("qrcode");
                    mQrStatus = (String) result.get("qrStatus");
                    MLog.d(TAG, "qrStatus---------" + mQrStatus);
                    parseQrStatus();
                    // The status is persisted under "QrStatus" only when it differs from the
                    // stored value, which avoids a preference write on every refresh.
                    if(!mQrStatus.equals(MPreference.getString(mActivity, "QrStatus"))){
                        MPreference.putString(mActivity, "QrStatus", mQrStatus);
                    }
                    try {
                        // The bitmap size is 200dp converted to pixels, e.g. 600px at density 3.
                        int qrSize= Utils.dip2px(mActivity,200f);
                        Bitmap codeBitmap = QrUtils.createQRCode(mQrCodeData, qrSize);
                        ivQR.setImageBitmap(codeBitmap);
                        tv_tip_code.setText(mActivity.getResources().getString(R.string.ccm_text_tip_code));
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login://未登录
                AppNavigator.navigateToLogin(mActivity);
                break;
            case R.id.btn_open://绑卡
                Intent intent = new Intent(mActivity, AuthMetroActivity.class);
                intent.putExtra("wayCode", "");
                startActivity(intent);
                break;
            case R.id.tv_qr_ticket_navigator://导航
                startActivity(new Intent(getActivity(), BusRideGuideActivity.class));
                break;
            case R.id.tv_un_enter_or_exit://进站/出站
                    mPresenter.onUnEnterOrExitClick(mQrStatus);
                break;
            case R.id.ll_refresh_qr://刷新
                   // freshFlag is set to 1 before either branch; only the offline path that finds
                   // a cached code resets it to 0.
                   MApplication.freshFlag=1;
                  // Online, the click only spins the icon once (0 to 360 degrees over 500 ms,
                  // holding the final frame) and resets the presenter's time-and-count state; no
                  // fetch is started here.
                  if(isNetConnect()) { //网络正常情况下
                      Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                      animation.setDuration(500);
                      animation.setFillAfter(true);
                      ivRefresh.startAnimation(animation);
                      mPresenter.CleanTimeAndCount();
                }else{
                    //network connection failed,get QrCode from local cache
                    if(mPresenter.GetTimeAndCount()) {
                        // Reads the code data stored under "PreCreateCode"; null means nothing has
                        // been cached yet.
                        PreCreateCodeData PreCreateCode = (PreCreateCodeData) MPreference.getObject(mActivity, "PreCreateCode");
                        if(PreCreateCode!=null){
                            mPresenter.startAnimAndrefreshQrCode(ivRefresh, true);
                            MApplication.freshFlag=0;
                        }else{
                            ToastHelper.toast(mActivity,"请打开网络连接获取最新的二维码");
                        }
                     }
                }
                break;
            case R.id.llRefreshQr_bank:
                // Animates with refresh=false and then asks the presenter to re-evaluate which
                // panel to show.
                MApplication.freshFlag=1;
                //点击刷新同时更新用户数据库信息
                mPresenter.startAnimAndrefreshQrCode(ivRefresh, false);
                mPresenter.showQrFragmentContentView();
                break;
            case R.id.code_face_scan:
                //检查登陆
                 UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
                @Override
                public void userLogined() {
                      queryFaceState();
                   }
                 }, 3);
                break;
            case R.id.qrCode_guide:
                startActivity(new Intent(mActivity, BusRideGuideActivity.class));
                break;
            case R.id.scan_face_guide:
                startActivity(new Intent(mActivity, TakeSubwayGuideActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only "01" and "02" pick a pair of texts for the enter/exit link and the status label. Any
     * other value leaves the previous texts, and a null value throws.
     */
    private void parseQrStatus() {
        if (mQrStatus.equals("01")) {
            tvUnEnterOrExit.setText(mActivity.getResources().getString(R.string.ccm_text_un_exit));
            tvQrStatus.setText(mActivity.getResources().getString(R.string.ccm_text_qr_code_enter));
        } else if (mQrStatus.equals("02")) {
            tvUnEnterOrExit.setText(mActivity.getResources().getString(R.string.ccm_text_un_enter));
            tvQrStatus.setText(mActivity.getResources().getString(R.string.ccm_text_qr_code_out));

        }
    }

    /**
     * The label is cleared first when logged out, but the face-state query still runs and can
     * overwrite it with a state from the server.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!MPreference.getLoginStatus(getContext())) {
            //未登录状态下，文字清空
            mFaceScanStatus.setText("");
        }

        queryFaceStateView();
    }

    /**
     * Restores automatic brightness, undoing the fixed level set when a code is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.setScreenBrightnessAuto();
    }

    /**
     * mRootView is not cleared here, so the next onCreateView returns the same hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestoryView();
        MLog.d(TAG, "onDestroyView");
    }

    /**
     * Releases the ticket code module, restores brightness, then unregisters the network receiver
     * that onStart registered and the EventBus subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CCMTicketCode.destroy();
        mPresenter.setScreenBrightnessAuto();
        getActivity().unregisterReceiver(NetBroadcastReceiver.getInstance());
        MLog.d(TAG, "onDestroy");
        mRootView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Forwarded without checking requestCode, so the presenter must filter the results it cares
     * about.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
        mTipsOnce = true;
    }

    /**
     * Subscribes to Object, so every posted event reaches this method and is filtered by
     * instanceof. With no threadMode given, EventBus calls it on the posting thread, not
     * necessarily the main thread.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event != null) {
            if (event instanceof EventBusAction.Login) {
                mPresenter.showQrFragmentContentView();
            }else if(event instanceof EventBusAction.BindCardSuccess) {//绑卡成功
                mPresenter.showQrFragmentContentView();
                MLog.i("bindCardSuccess", "---success");
            }else if(event instanceof EventBusAction.ModifyMsgStatus){//离线刷新推送
                mPresenter.startAnimAndrefreshQrCode(ivRefresh, true);
                MLog.i(TAG, "supplement_station");
            }else if(event instanceof EventBusAction.ModifyPush){ //推送过来的消息
                MLog.i(TAG,"22222222222222222222222222");
                // The pushed message text is handed to the presenter unchanged.
                EventBusAction.ModifyPush modifyPush =(EventBusAction.ModifyPush) event;
                String msgInfo=modifyPush.getMsgInfo();
                mPresenter.pushCode(msgInfo);
            }else if(event instanceof EventBusAction.OffPull){  //网络状态变化
                // Carries the network type from the connectivity receiver; it becomes netMobile in
                // onNetChange.
                int netWorkState= ((EventBusAction.OffPull) event).getNetWorkState();
                onNetChange(netWorkState);
            }
        }
    }
    //网络状态
    private int netMobile;
    /**
     * Stores the type first so that isNetConnect and later refresh clicks see it. On disconnect it
     * falls back to the cached code only when the presenter's time-and-count check allows it.
     */
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        if(isNetConnect()){
            MLog.i(TAG,"连接");
            //清空计时次数
            mPresenter.CleanTimeAndCount();
        }else{
            MLog.i(TAG,"断开");
            if(mPresenter.GetTimeAndCount()) {
                //进行前置降级
                PreCreateCodeData PreCreateCode = (PreCreateCodeData) MPreference.getObject(getActivity(), "PreCreateCode");
                // With a cached object present, the presenter is re-initialised from it without
                // any network access.
                if (PreCreateCode != null && !PreCreateCode.equals("")) {
                    mPresenter.initAndFetchQrData(PreCreateCode);
                } else {
                    ToastHelper.toast(mActivity, "请打开网络连接获取最新的二维码");
                }
            }
        }
    }
    /**
     * 判断网络的状态
     */
    public boolean isNetConnect() {
        if (netMobile == ConnectivityManager.TYPE_MOBILE) {
            //手机网络
            return true;
        } else if (netMobile == ConnectivityManager.TYPE_WIFI) {
            //WIFI连接
            return true;
        } else if (netMobile == NetworkUtil.NETWORK_NONE) {
            //没有网络
            return false;
        }
        return false;
    }
    /**
     * 判断是否有网络
     */
    public boolean inspectNet() {
        // Polls NetworkUtil for the current type, overwriting the value last set by a broadcast.
        netMobile = NetworkUtil.getNetWorkState(getActivity());
        return isNetConnect();
    }
    /**
     * 注册广播接收者
     */
    public void RegBroadcastReceiver() {
        // 网络连接监听广播
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the shared receiver instance with the activity; it is unregistered in
        // onDestroy.
        getActivity().registerReceiver(NetBroadcastReceiver.getInstance(), intentFilter);
    }


    /*检查用户自定义白名单：
    *若是 跳转至注册第一步
    * 若否 跳转至注册失败提示界面*/
    private void getWhiteList() {
        // Non-empty data opens registration and null or empty data opens the failure tips. On
        // error, code -1 also opens the failure tips, -100 is silent and any other code toasts its
        // message if there is one.
        HttpClient.getInstance().getWhiteList(this).subscribe(new ProgressSubscriber<BaseResult>() {
            @Override
            protected void onNextHandle(BaseResult result) {
                super.onNextHandle(result);
                if (result != null && result.getData() != null && !"".equals(result.getData())) {
                    AppNavigator.startActivity(mActivity, ScanFaceRegisterActivity.class);
                } else {
                    AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                }
            }

            @Override
            protected void onErrorHandle(APIException e) {
                super.onErrorHandle(e);
                if (e != null) {
                    if (e.getCode() == -1) {
                        AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                    } else if (e.getCode() == -100) {
                    } else
                    if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                        ToastUtils.showShort(e.getMessage());
                    }
                }
            }
        });
    }
    /*检查扫脸状态：
    *判断跳转*/
    private void queryFaceState() {
        // Face state 0 leads to the whitelist check, 1 opens registration step 2, and 2 through 5
        // all open the service switch screen; other values do nothing. info is dereferenced
        // without a null check.
        HttpClient.getInstance().queryFaceState(this).subscribe(new ProgressSubscriber<DataInfo>() {
            @Override
            protected void onNextHandle(DataInfo info) {
                super.onNextHandle(info);
                if (info.getFace_state() == 0) {
                    getWhiteList();
                } else if (info.getFace_state() == 1) {
                    //未开通
                    AppNavigator.startActivity(mActivity, RegisterStep2Activity.class);
                } else if (info.getFace_state() == 2) {
                    //已开通
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if (info.getFace_state() == 3) {
                    //已关闭
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if (info.getFace_state() == 4) {
                    //未绑定支付
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if (info.getFace_state() == 5) {
                    //已禁用
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                }
            }

            @Override
            protected void onErrorHandle(APIException e) {
                // Errors get only the base subscriber's handling; no navigation happens.
                super.onErrorHandle(e);
            }
        });
    }

    /*检查扫脸状态：
     *显示状态文字*/
    private void queryFaceStateView() {
        // Sets the status label only. States 0 to 3 are drawn in gray, 4 and 5 in orange, and
        // unknown states, null info or any error clear the text.
        HttpClient.getInstance().queryFaceState(this).subscribe(new ProgressSubscriber<DataInfo>() {
            @Override
            protected void onNextHandle(DataInfo info) {
                super.onNextHandle(info);
                // The label can be null if the response arrives before initView has run.
                if (mFaceScanStatus != null) {
                    if (info != null) {
                        if (info.getFace_state() == 0) {
                            mFaceScanStatus.setText("未注册");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else if (info.getFace_state() == 1) {
                            mFaceScanStatus.setText("未开通");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else if (info.getFace_state() == 2) {
                            mFaceScanStatus.setText("已开通");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else if (info.getFace_state() == 3) {
                            mFaceScanStatus.setText("已关闭");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else if (info.getFace_state() == 4) {
                            mFaceScanStatus.setText("未绑定支付");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.orange));
                        } else if (info.getFace_state() == 5) {
                            mFaceScanStatus.setText("已禁用");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.orange));
                        } else {
                            mFaceScanStatus.setText("");
                        }
                    } else {
                        mFaceScanStatus.setText("");
                    }
                }
            }

            @Override
            protected void onErrorHandle(APIException e) {
                super.onErrorHandle(e);
                if (mFaceScanStatus != null) {
                    mFaceScanStatus.setText("");
                }
            }
        });
    }

}
