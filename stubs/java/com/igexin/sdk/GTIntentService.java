/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (not served by any registry):
 * a Service base that turns the intents PushManager starts it with into the SDK callbacks. Each
 * intent is handled on the main thread as it arrives, then the service stops itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    static final String EXTRA_CLIENT_ID = "clientId";
    static final String EXTRA_APP_ID = "appid";
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_TASK_ID = "taskId";
    static final String EXTRA_MESSAGE_ID = "messageId";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String cid = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (ACTION_CLIENT_ID.equals(intent.getAction())) {
                onReceiveClientId(this, cid);
            } else if (ACTION_MESSAGE.equals(intent.getAction())) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_APP_ID),
                        cid, getPackageName(), intent.getStringExtra(EXTRA_TASK_ID),
                        intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This stub never calls this callback, nor onReceiveOnlineState, onReceiveCommandResult or the
     * two notification callbacks; the Getui SDK calls them for the push service's process id,
     * online state, command results and notification events.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
