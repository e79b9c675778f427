/*
 * Shows push content as high-importance notifications and forwards messages to the ticket-code
 * SDK. CssPushService builds one instance per transmitted message, using that callback's context.
 * Account-conflict content is shown and then triggers automatic logout, while ordinary message
 * content is only shown. The type constants are the msgType values that CssPushService switches
 * on.
 */
package com.raltelin.metro.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raltelin.metro.R;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;

public class PushManager {
    private static final String TAG = "PushManager";
    private Context mContext;
    private UserManager userManager;

    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    public static final String PUSH_TYPE_ACCOUNT_CONFLIT = "01";
    public static final String PUSH_TYPE_MSGTYPE = "03";
    public static final String PUSH_TYPE_QR_CODE_TICKET_MESSAGE = "02";

    PushManager(Context context) {
        mContext = context;
        userManager = UserManager.getInstance();
    }

    /**
     * Posts the notification first and then calls AutologinOut with the stored context.
     */
    public void showAccountConflit(String content) {
        showNotification(content);
        userManager.AutologinOut(mContext);
    }

    public void showMsgNotification(String content) {
        showNotification(content);
    }


    /**
     * Every call posts with the same ID 1, so a new push replaces the notification already showing
     * instead of adding another.
     */
    private void showNotification(String content) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        /**android8.0以上通知栏需要设置渠道**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on every call on Android 8.0 and later. Creating a
            // channel whose ID already exists does not change its importance.
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.mipmap.app_launcher);
        builder.setContentTitle(mContext.getResources().getString(R.string.notfication_title));
        builder.setContentText(content);
        builder.setAutoCancel(true);
        /**设置通知的渠道,8.0以上机型有效**/
        builder.setChannelId(PUSH_CHANNEL_ID);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notificationManager.notify(1, builder.build());

    }

    /**
     * The stored context must be an Activity; otherwise the cast fails, is caught and logged, and
     * nothing is sent. A result code of 0 is logged as success, and any other code shows the
     * retMsg string from returnData as a toast.
     */
    public void pushToCCM(String msgInfo) {
        try {
            Activity activity = (Activity) mContext;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("msgInfo", msgInfo);
            CCMTicketCode.push(activity, hashMap, new SdkCCMCallback() {
                @Override
                public void onReceiveResult(int resultCode, HashMap<String, Object> returnData) {
                    if (resultCode == 0) {
                        MLog.d(TAG, " push to ccm success");
                    } else {
                        String retMsg = (String) returnData.get("retMsg");
                        ToastHelper.toast(mContext, retMsg);
                    }
                }
            });
        } catch (ClassCastException e) {
            MLog.d(TAG, " context can not cast to activity");
            e.printStackTrace();
        }
    }
}
