/*
 * Renders the account tab (user header, face-scan status, version check and menu rows) and sends
 * each tap either to MinePresenter or straight to a screen. The presenter answers through the
 * IMineView callbacks, while EventBus events posted elsewhere refresh the header after login,
 * logout or profile edits and resume navigation that was held back for login. Face-scan state
 * comes from HttpClient: onResume fetches it only to label the row, and a tap on the row fetches
 * it again to choose the next screen. onCreate builds the presenter before onStart first uses it.
 */
package com.raltelin.metro.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.scan_face.RegisterFailTipsActivity;
import com.raltelin.metro.scan_face.RegisterStep2Activity;
import com.raltelin.metro.scan_face.ScanFaceRegisterActivity;
import com.raltelin.metro.scan_face.ServiceSwitchActivity;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.util.GlideCircleTransform;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.util.update.DownloadState;
import com.raltelin.metro.util.update.OnUpdateListener;
import com.raltelin.metro.view.CustomTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment implements View.OnClickListener, MineContract.IMineView {

    private MinePresenter mMinePresenter;
    private LinearLayout ll_user;
    private TextView btnLoginOut;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvMobile;
    private TextView tvCardId;
    private LinearLayout ll_modify_info;
    /**
     * Cached inflated layout reused by onCreateView, so initView and setListener run only on the
     * first inflation; onDestroy clears it.
     */
    private View mRootView;
    private LinearLayout ll_pay_ways;
    private LinearLayout ll_customer_service;
    private LinearLayout ll_about_us;
    private LinearLayout ll_ride_record;
    private LinearLayout ll_mine_message;
    private ImageView ivFaceLogin;
    /**
     * Mirrors the saved face-login preference; onCreate reads it, and each tap on the face-login
     * switch flips it and saves it.
     */
    private boolean mIsFaceOpen;
    private LinearLayout ll_face_login;
    private LinearLayout ll_check_version;
    private TextView tvVersionName;
    /**
     * Set only when the host activity implements OnUpdateListener; while it stays null,
     * getVersionSuccess never offers an update.
     */
    private OnUpdateListener mOnUpdateListener;
    private LinearLayout ll_face_scan;
    private TextView mFaceScanStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept as the receiver for newer versions found by getVersionSuccess.
        if (context instanceof OnUpdateListener) {
            mOnUpdateListener = (OnUpdateListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // User info is reloaded on every start, so the header shows changes made on other screens
        // while this one was stopped.
        mMinePresenter.getUserInfo();
        // onStart can run many times per instance, and EventBus throws when a subscriber registers
        // twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MLog.i("MineFragment", "onStart()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onStart calls getUserInfo on it and before any click listener can
        // reach it.
        mMinePresenter = new MinePresenter(mActivity, this);
        mIsFaceOpen = MPreference.getFaceLogin(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the same root, so the bound fields
        // and listeners stay valid.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initView(mRootView);
            setListener();
        }
        return mRootView;
    }

    public void initView(View view) {
        CustomTitleBar customTitleBar = view.findViewById(R.id.title_bar);
        customTitleBar.setTitle(mActivity.getResources().getString(R.string.title_fragment_mine));
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvNickName = view.findViewById(R.id.tv_nick_name);
        tvMobile = view.findViewById(R.id.tv_mobile);
        tvCardId = view.findViewById(R.id.tv_card_id);
        tvVersionName = view.findViewById(R.id.tv_app_version_name);
        ll_user = view.findViewById(R.id.ll_user);
        btnLoginOut = view.findViewById(R.id.btn_login_out);
        ll_modify_info = view.findViewById(R.id.ll_modify_info);
        ll_pay_ways = view.findViewById(R.id.ll_pay_ways);
        ll_customer_service = view.findViewById(R.id.ll_customer_service);
        ll_about_us = view.findViewById(R.id.ll_about_us);
        ll_ride_record = view.findViewById(R.id.ll_ride_record);
        ll_mine_message = view.findViewById(R.id.ll_mine_message);
        ivFaceLogin = view.findViewById(R.id.iv_face_login_btn);
        ll_face_login = view.findViewById(R.id.ll_face_login);
        ll_check_version = view.findViewById(R.id.ll_check_version);
        ll_face_scan = view.findViewById(R.id.ll_face_scan);
        mFaceScanStatus = view.findViewById(R.id.face_scan_status);
        // Reflects the preference read in onCreate; tapping the switch later updates both the
        // field and this selected state.
        ivFaceLogin.setSelected(mIsFaceOpen);
        tvVersionName.setText(AppUtils.getAppVersionName());

		// These two rows get their listeners here rather than in setListener, and they open their
		// screens without the login and face-state checks that ll_face_scan goes through.
		view.findViewById(R.id.ll_face_scan_yes).setOnClickListener(this);
		view.findViewById(R.id.ll_face_scan_yes_3).setOnClickListener(this);
    }

    private void setListener() {
        ll_user.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        ll_modify_info.setOnClickListener(this);
        ll_pay_ways.setOnClickListener(this);
        ll_customer_service.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_ride_record.setOnClickListener(this);
        ll_mine_message.setOnClickListener(this);
        ivFaceLogin.setOnClickListener(this);
        ll_check_version.setOnClickListener(this);
        ll_face_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_face_scan://刷脸乘车
                // Double-tap guard keyed on the row id. ACTIVITY_ACTION_REGISTER is the constant
                // that onEventMainThread handles by calling queryFaceState.
                if (!ButtonUtils.isFastDoubleClick(R.id.ll_face_scan)) {
                    UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
                        @Override
                        public void userLogined() {
                            queryFaceState();
                        }
                    }, Constant.ACTIVITY_ACTION_REGISTER);
                }
                break;
            case R.id.iv_face_login_btn://刷脸登陆
                // The view is set to the negated old value first, then the field is flipped to
                // match, and the new value is saved so onCreate restores it next time.
                ivFaceLogin.setSelected(!mIsFaceOpen);
                mIsFaceOpen = !mIsFaceOpen;
                MPreference.saveFaceLogin(mActivity, mIsFaceOpen);
                break;
            case R.id.ll_user:
                mMinePresenter.onUserLayoutClick();
                break;
            case R.id.btn_login_out://退出登录
                // The status label is cleared at once, before the presenter's logout request
                // returns, and even if that request fails.
                mMinePresenter.onLoginOut();
                mFaceScanStatus.setText("");
                break;
            case R.id.ll_modify_info://头像昵称
                mMinePresenter.modifyUserInfo();
                break;
            case R.id.ll_pay_ways://支付方式
                if (!ButtonUtils.isFastDoubleClick(R.id.ll_pay_ways)) {
                    mMinePresenter.jump2PayWays();
                }
                break;
            case R.id.ll_customer_service://客服中心
                AppNavigator.jump2Web(mActivity, "customService");
                break;
            case R.id.ll_about_us://关于我们
                AppNavigator.jump2Web(mActivity, "aboutUs");
                break;
            case R.id.ll_ride_record:
                mMinePresenter.jump2RideRecord();
                break;
            case R.id.ll_mine_message:
                mMinePresenter.jump2MineMessage();
                break;
            case R.id.ll_check_version:
                // The presenter's getVersion shows no progress itself but calls dismissProgress in
                // both of its callbacks, so the progress is shown here.
                showProgress("");
                mMinePresenter.getVersion();
                break;

			case R.id.ll_face_scan_yes:
				AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
				break;
			case R.id.ll_face_scan_yes_3:
				AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
				break;
        }
    }

	/**
	 * show face scan status
	 * */
	@Override
	public void onResume() {
		// Logged-out users get an empty status label and no request; otherwise each resume fetches
		// the state again to refresh the label.
		super.onResume();
		if(!MPreference.getLoginStatus(this.getContext())) {
			mFaceScanStatus.setText("");
			return;
		}
		queryFaceStateView();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached root makes a recreated fragment inflate a fresh layout; the
        // presenter is then told to release its own resources.
        mRootView = null;
        EventBus.getDefault().unregister(this);
        mMinePresenter.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void setDefalutUser() {
        tvNickName.setText(mActivity.getResources().getString(R.string.text_click_to_login));
        ivAvatar.setImageResource(R.drawable.ic_default_user_avatar);
        setLoginOutButtonStatus(false);
        tvMobile.setVisibility(View.GONE);
        tvCardId.setVisibility(View.GONE);
    }

    @Override
    public void getUserInfoSuccess(AppUser appUser) {
        // An empty avatar URL still goes through Glide, with the default drawable, so both cases
        // get the same circular crop.
        String avatar = appUser.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(mActivity)
                    .load(R.drawable.ic_default_user_avatar)
                    .transform(new GlideCircleTransform(mActivity)).into(ivAvatar);
        } else {
            Glide.with(mActivity)
                    .load(avatar)
                    .transform(new GlideCircleTransform(mActivity))
                    .into(ivAvatar);
        }
        // An empty nickname gets fixed placeholder text; a set one is first sized by length
        // through changeTextSize.
        if (TextUtils.isEmpty(appUser.getNickName())) {
            tvNickName.setText("暂未设置昵称");
        } else {
            changeTextSize(appUser.getNickName());
            tvNickName.setText(appUser.getNickName());
        }
        tvMobile.setVisibility(View.VISIBLE);
        // The mobile number is masked by Utils.getMaskPhoneNum before it is formatted into the
        // service_user_mobile string.
        tvMobile.setText(getResources().getString(R.string.service_user_mobile, Utils.getMaskPhoneNum(appUser.getMobile())));
        // When metroId is empty the card line keeps whatever visibility it already had;
        // setDefalutUser is what sets it to GONE.
        if (!TextUtils.isEmpty(appUser.getMetroId())) {
            tvCardId.setVisibility(View.VISIBLE);
            tvCardId.setText(getResources().getString(R.string.service_card_id, appUser.getMetroId()));
        }
        // Logout button visibility follows the stored login flag rather than the mere arrival of
        // user data.
        setLoginOutButtonStatus(MPreference.getLoginStatus(mActivity));
    }

    @Override
    public void getVersionSuccess(VersionRs.VersionData versionData) {
        // Example: installed code 12 and server versionNum "13" give 13 > 12, so an update may be
        // offered; "12" or lower shows the up-to-date toast. Integer.valueOf throws
        // NumberFormatException if versionNum is not a decimal integer.
        int versionCode = AppUtils.getAppVersionCode();
        int code = Integer.valueOf(versionData.getVersionNum());
        if (code <= versionCode) {
            ToastUtils.showShort("已是最新版本");
        } else {
            // A newer version goes to the host only when it implements OnUpdateListener and
            // MApplication.DOWNLOAD_STATE is NO_TASK; otherwise nothing is shown.
            if (null != mOnUpdateListener && MApplication.DOWNLOAD_STATE == DownloadState.NO_TASK) {
                mOnUpdateListener.onUpdate(versionData);
            }
        }
    }

    private void setLoginOutButtonStatus(boolean isLogin) {
        if (isLogin) {
            btnLoginOut.setVisibility(View.VISIBLE);
        } else {
            btnLoginOut.setVisibility(View.GONE);
        }
    }


    private void modifyAvatar(String avatar) {
        Glide.with(mActivity)
                .load(avatar)
                .transform(new GlideCircleTransform(mActivity)).into(ivAvatar);
    }

    private void modifyNickName(String nickName) {
        changeTextSize(nickName);
        tvNickName.setText(nickName);
    }

    private void changeTextSize(String userName) {
        // Names longer than nine characters get size 16 and the rest get 18, in sp, the default
        // unit of setTextSize: a 10-character name drops to 16, a 9-character one stays at 18.
        if (userName.length() > 9) {
            tvNickName.setTextSize(16);
        } else {
            tvNickName.setTextSize(18);
        }
    }

    @Subscribe
    public void onEventMainThread(Object action) {
        if (null == action) {
            return;
        }
        // A login event carries the full user, so the header is filled just as after a successful
        // getUserInfo.
        if (action instanceof EventBusAction.Login) {
            AppUser appUser = ((EventBusAction.Login) action).getAppUser();
            getUserInfoSuccess(appUser);
        } else if (action instanceof EventBusAction.ModifyAvatar) {
            modifyAvatar(((EventBusAction.ModifyAvatar) action).getAvatar());
        } else if (action instanceof EventBusAction.ModifyNickName) {
            modifyNickName(((EventBusAction.ModifyNickName) action).getNickName());
        } else if (action instanceof EventBusAction.LoginOut) {
            setDefalutUser();
        } else if (action instanceof EventBusAction.ActivityAction) {
            // Values match the constants that the presenter's jump methods and the face-scan click
            // pass to isLogined; any other value is ignored.
            int value = ((EventBusAction.ActivityAction) action).getAction();
            // Resume the jump that was pending when login was required
            switch (value) {
                case Constant.ACTIVITY_ACTION_TICKET_RECORD:
                    mMinePresenter.jump2RideRecord();
                    break;
                case Constant.ACTIVITY_ACTION_NEWS:
                    mMinePresenter.jump2MineMessage();
                    break;
                case Constant.ACTIVITY_ACTION_REGISTER:
                    queryFaceState();
                    break;
            }
        }
    }

    private void getWhiteList(){
        // Reached only from face state 0. A non-null, non-empty data payload opens
        // ScanFaceRegisterActivity; anything else opens RegisterFailTipsActivity.
        HttpClient.getInstance().getWhiteList(this).subscribe(new ProgressSubscriber<BaseResult>() {

            @Override
            protected void onNextHandle(BaseResult data) {
                super.onNextHandle(data);
                if(data != null && data.getData() != null && !"".equals(data.getData())){
                    AppNavigator.startActivity(mActivity, ScanFaceRegisterActivity.class);
                } else {
                    AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                }
            }

            @Override
            protected void onErrorHandle(APIException apiException) {
                super.onErrorHandle(apiException);
                // Code -1 also opens the failure tips screen. Code -100 and blank messages get
                // only the base subscriber's handling, and any other code toasts the server
                // message.
                if(apiException != null){
                    if(apiException.getCode() == -1){
                        AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                    }else if(apiException.getCode() != -100 && apiException.getMessage() != null && !apiException.getMessage().isEmpty()){
                        ToastUtils.showShort(apiException.getMessage());
                    }
                }
            }
        });
    }

	/**
	 * query face state and open the matching page
	 * */
    private void queryFaceState(){
        HttpClient.getInstance().queryFaceState(this).subscribe(new ProgressSubscriber<DataInfo>() {
            @Override
            protected void onNextHandle(DataInfo data) {
                super.onNextHandle(data);
                if(data.getFace_state() == 0){
                    getWhiteList();
                } else if(data.getFace_state() == 1){
                    AppNavigator.startActivity(mActivity, RegisterStep2Activity.class);
                } else if(data.getFace_state() == 2){
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if(data.getFace_state() == 3){
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if (data.getFace_state() == 4) {
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                } else if (data.getFace_state() == 5) {
                    AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                }
            }

            @Override
            protected void onErrorHandle(APIException apiException) {
                super.onErrorHandle(apiException);
            }
        });
    }
    /**
     * Label-only version of the same query, used by onResume: each state from 0 to 5 maps to its
     * own text and colour, while an unknown state, a null payload or an error clears the label.
     * The null checks on mFaceScanStatus cover a response that arrives while that field is unset.
     */
    private void queryFaceStateView(){
        HttpClient.getInstance().queryFaceState(this).subscribe(new ProgressSubscriber<DataInfo>() {
            @Override
            protected void onNextHandle(DataInfo data) {
                super.onNextHandle(data);
                if (mFaceScanStatus != null){
                    if(data != null) {
                        if (data.getFace_state() == 0) {
                            mFaceScanStatus.setText("未注册");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else if (data.getFace_state() == 1) {
                            mFaceScanStatus.setText("未开通");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.black));
                        } else if (data.getFace_state() == 2) {
                            mFaceScanStatus.setText("已开通");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.text_color_green));
                        } else if (data.getFace_state() == 3) {
                            mFaceScanStatus.setText("已关闭");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.orange));
                        } else if (data.getFace_state() == 4) {//未绑定支付通道
                            mFaceScanStatus.setText("未绑定支付");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.orange));
                        } else if (data.getFace_state() == 5) {
                            mFaceScanStatus.setText("已禁用");
                            mFaceScanStatus.setTextColor(getResources().getColor(R.color.orange));
                        }  else {
                            mFaceScanStatus.setText("");
                        }
                    } else {
                        mFaceScanStatus.setText("");
                    }
                }
            }

            @Override
            protected void onErrorHandle(APIException apiException) {
                super.onErrorHandle(apiException);
                if (mFaceScanStatus != null){
                    mFaceScanStatus.setText("");
                }
            }
        });
    }
}
