/*
 * Acts as the presenter behind the main screen. It starts StationLineService when created,
 * disposes its BaseGateway and dismisses progress when destroyed, and turns two back presses
 * within 1.5 seconds into closing every tracked activity. The activity forwards its lifecycle and
 * back-press calls here.
 */
package com.raltelin.metro;

import android.app.Activity;
import android.content.Intent;

import com.raltelin.metro.app.ActivityManager;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.station.StationLineService;
import com.raltelin.metro.util.ToastHelper;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;

//主页
public class MainPresenter extends BasePresenter implements MainContract.IPresenter {

    private String TAG = "MainPresenter";

    private Activity mActivity;
    private MainContract.IMainView mView;
    /**
     * Time of the last back press that showed the toast. Its initial value of 0 means the first
     * press always shows the toast.
     */
    private long mExitTime;
    private BaseGateway mBaseGateway;

    public MainPresenter(Activity activity, MainContract.IMainView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mView = view;
        // One gateway per presenter, released in onDestroy.
        mBaseGateway = new BaseGateway(mActivity);
    }

    // 泛系统CCM初始化
    private void initCCM() {
        HashMap<String, Object> initHashMap = new HashMap<>();
        initHashMap.put("providerId", "01"); // 地区编码
        initHashMap.put("thirdUserId", ""); // 用户的唯一ID
        initHashMap.put("cardId", ""); // 卡号，可以为空
        initHashMap.put("cardType", "02"); // 卡类型
        CCMTicketCode.init(mActivity, initHashMap, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int resultCode, HashMap<String, Object> returnData) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //顺便启动了server
        // A plain start: the app is in the foreground here, and a foreground service would need a
        // permission and service type the manifest does not declare (SDK 34+ stops the app).
        mActivity.startService(new Intent(mActivity, StationLineService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress indicator the base presenter may still be showing before the
        // gateway is disposed.
        dismissProgress();
        if (mBaseGateway != null) {
            mBaseGateway.onDispose();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the toast and stores 10000. A press at 11000
        // gives 1000, which is not over 1500, so all activities are cleared. A press at 12000
        // instead gives 2000 and shows the toast again.
        if (System.currentTimeMillis() - mExitTime > 1500)  //当前系统时间减去上一次按下的系统时间大于1.5秒
        {
            ToastHelper.toast(mActivity, mActivity.getString(R.string.double_click_exit));//提示
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityManager.getInstance().clearActivity();
        }
    }
}
