/*
 * Registers this device's push client ID with the backend and turns pass-through push payloads
 * into in-app actions. When a client ID arrives, a token is fetched first if none is saved, and
 * the ID is then registered and stored so that later callbacks skip registration. Transmitted
 * payloads are decoded and posted to the main thread, where they are parsed as JSON and dispatched
 * by msgType to a notification, an EventBus event or a login-gated notification. Tag-setting and
 * feedback command results are only logged.
 */
package com.raltelin.metro.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.entry.ClientIdRs;
import com.raltelin.metro.entry.TokenRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.util.MLog;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CssPushService extends GTIntentService {
    private static final String TAG = "CssPushService";
    /**
     * Replaced on each transmitted message and read by parsePushMsg. It stays null until the first
     * message arrives, so parsePushMsg must only run after onReceiveMessageData has set it.
     */
    private PushManager pushManager;

    /**
     * Without a saved token, registration waits for getToken to finish. With a token, cid is sent
     * only when no client ID is stored yet, so any stored ID, even a different one, suppresses
     * registration.
     */
    @Override
    public void onReceiveClientId(final Context context, final String cid) {
        MLog.i("pushId", cid + "*****初始化回调");
        BaseGateway baseGateway = new BaseGateway(context);
        String token = MPreference.getToken(context);
        if (TextUtils.isEmpty(token)) {
            getToken(baseGateway, context, cid);
        } else {
            String pushId = MPreference.getClientId(context);
            if (TextUtils.isEmpty(pushId)) {
                setClientId(baseGateway, context, cid);
            }
        }
    }

    /**
     * Saves the token together with the server time difference, then registers cid unless a client
     * ID was stored in the meantime. If the request fails, nothing is saved and cid is not
     * registered by this call.
     */
    private void getToken(final BaseGateway baseGateway, final Context context, final String cid) {
        baseGateway.getToken(new OnHttpCallBack<TokenRs>() {
            @Override
            public void onSuccess(TokenRs response) {
                MPreference.saveToken(context, response.getResults().getToken());
                MPreference.saveTimesDiff(context, response.getTime());
                String pushId = MPreference.getClientId(context);
                if (TextUtils.isEmpty(pushId)) {
                    setClientId(baseGateway, context, cid);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                ExceptionManager.handlerException(context, throwable);
            }
        });
    }

    /**
     * The cid is stored locally only after the server accepts it. A failed request therefore
     * leaves the preference empty, and the next client-ID callback tries again.
     */
    private void setClientId(BaseGateway baseGateway, final Context context, final String cid) {
        baseGateway.setCid(cid, new OnHttpCallBack<ClientIdRs>() {
            @Override
            public void onSuccess(ClientIdRs response) {
                MPreference.setClientId(context, cid);
            }

            @Override
            public void onFailed(Throwable throwable) {
                ExceptionManager.handlerException(context, throwable);
            }
        });
    }

    /**
     * The payload is decoded with the platform default charset and parsed later on the main
     * looper. Parsing, EventBus posts and notification display therefore run on the main thread
     * after this callback returns. A null payload is only logged.
     */
    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage gtTransmitMessage) {
        pushManager = new PushManager(context);
        MLog.d(TAG, "msg result:::" + gtTransmitMessage);
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        MLog.d(TAG, "appid result:::" + appid);
        byte[] payload = gtTransmitMessage.getPayload();
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();
        if (payload == null) {
            MLog.e(TAG, "receiver payload = null");
        } else {
            final String data = new String(payload);
            MLog.i(TAG, "接受到个推，进行透传");
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    parsePushMsg(context, data);
                }
            });
        }
    }

    /**
     * Only the set-tag and feedback actions are handled. Results of any other action are logged
     * above and otherwise ignored.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        MLog.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // 10009: set-tag result, 10006: third-party feedback
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * Expects JSON such as {"msgType":"02","msgContent":"x"}, which posts ModifyPush("x"). Because
     * optString returns an empty string for absent keys, a message without msgType is dropped.
     * Unknown types match no case, and malformed JSON is only printed.
     */
    private void parsePushMsg(final Context context, String data) {
        try {
            JSONObject result = new JSONObject(data);
            String msgType = result.optString("msgType");
            final String content = result.optString("msgContent");
            if (TextUtils.isEmpty(msgType)) {
                return;
            }
            switch (msgType) {
                case PushManager.PUSH_TYPE_ACCOUNT_CONFLIT:
                    // Shown only while the saved login status is true; showAccountConflit also
                    // logs the user out.
                    if (MPreference.getLoginStatus(context)) {
                        pushManager.showAccountConflit(content);
                    }
                    break;
                case PushManager.PUSH_TYPE_QR_CODE_TICKET_MESSAGE:
                    MLog.i("send", content);
                    EventBus.getDefault().post(new EventBusAction.ModifyPush(content));
                    break;
                case PushManager.PUSH_TYPE_MSGTYPE:
                    // The notification appears only if UserManager reports a logged-in user
                    // through this callback.
                    UserManager.getInstance().isLogined(getApplicationContext(), new LoginCallBack() {
                        @Override
                        public void userLogined() {
                            pushManager.showMsgNotification(content);
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * The message text is used for the log only. A code outside the listed cases keeps the default
     * unknown-error text, so code 20007 logs the same text as 20005.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Gathers the feedback fields into a single debug log entry and does nothing else with them.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        MLog.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
