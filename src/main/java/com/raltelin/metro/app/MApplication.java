/*
 * The process-wide Application. It sets up multidex, push, analytics, share-platform and
 * crash-report SDKs at startup, and exposes itself through a static getInstance. It also holds
 * shared state that other code reads and writes: a lazily created HttpGateway and thread pool, the
 * pre-created QR code data, an add-or-modify flag, and offline payment pull info. UserManager
 * clears the pre-created code data on logout.
 */
package com.raltelin.metro.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.raltelin.metro.entry.OffLinePullInfo;
import com.raltelin.metro.http.HttpGateway;
import com.raltelin.metro.push.CssPushService;
import com.raltelin.metro.push.GeTuiService;
import com.raltelin.metro.qrcode.PreCreateCodeData;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.update.DownloadState;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before then.
     */
    private static MApplication mInstance;

    private HttpGateway mHttpGateway;
    private ExecutorService mExecutorService;

    public static final String IMAGE_DIR = "RalteLinMetro";
    /**
     * A public mutable static holding the app-update download state for the whole process. It
     * starts at NO_TASK.
     */
    public static DownloadState DOWNLOAD_STATE = DownloadState.NO_TASK;  // 下载新版本app的状态
    public static int freshFlag = 0;
    //标识是添加还是修改二维码  //true  为添加二维码  false 为修改二维码
    private boolean flag = false;
    private PreCreateCodeData mPreCreateCodeData;
    /**
     * 保存离线支付交易触发扣款失败拉取信息
     */
    public OffLinePullInfo mOffPullInfo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext because that runs before onCreate and before classes from
        // secondary dex files are loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the SDK setup below, and anything it calls, can already reach
        // getInstance.
        mInstance = this;
        MLog.setDebugAble(false);
        initGetui();
        // umeng 统计
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        // umeng 微信 微信分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        // The utilcode library needs the Application to be registered here before its helpers are
        // used.
        Utils.init(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//腾讯bugly
    }


    /**
     * 初始化个推sdk
     */
    public void initGetui() {
        // Starts the push SDK with its service, then registers the service that receives push
        // message intents.
        PushManager.getInstance().initialize(this, GeTuiService.class);
        PushManager.getInstance().registerPushIntentService(this, CssPushService.class);
    }


    public static MApplication getInstance() {
        return mInstance;
    }

    /**
     * The gateway is created on the first call and the same instance is returned afterwards.
     */
    public HttpGateway getHttpGateway() {
        if (mHttpGateway == null) {
            mHttpGateway = new HttpGateway(this);
        }
        return mHttpGateway;
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones. Nothing here shuts it down.
     */
    public ExecutorService getThreadPool() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * Returns null until something sets the data, and again after logout resets it.
     */
    public PreCreateCodeData getPreCreateCodeData() {
        return mPreCreateCodeData;
    }

    public void setPreCreateCodeData(PreCreateCodeData preCreateCodeData) {
        mPreCreateCodeData = preCreateCodeData;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Reads and writes the same field that is also public, so direct field access and these
     * methods share the same value.
     */
    public OffLinePullInfo getmOffPullInfo() {
        return mOffPullInfo;
    }

    public void setmOffPullInfo(OffLinePullInfo mOffPullInfo) {
        this.mOffPullInfo = mOffPullInfo;
    }
}
