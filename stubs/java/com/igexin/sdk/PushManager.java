/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served by any registry).
 * Once initialised and given an intent service, it hands that service this install's client id;
 * deliver() is the push service's side: the backend replacement hands it a pass-through message
 * for a client id, and the install with that id gets it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";

    private Context appContext;
    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the app's push service; the client id goes out once an intent service is registered. */
    public void initialize(Context context, Class<?> userServiceClass) {
        if (context.getApplicationContext() != appContext) {
            // A new start of the app: nothing is registered with it yet.
            appContext = context.getApplicationContext();
            intentServiceClass = null;
        }
        pushServiceClass = userServiceClass;
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        sendClientId(context);
    }

    /** The client id of this install: made on first use and kept in SharedPreferences. */
    private String getClientid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    /**
     * Hands a pass-through payload for the client id to this install's intent service, which gets
     * it through onReceiveMessageData, on the main thread. Returns false when the id is another
     * install's, or the SDK is not initialised or no service is registered.
     */
    public boolean deliver(String clientId, byte[] payload) {
        Context context = appContext;
        Intent intent = context == null || !getClientid(context).equals(clientId)
                ? null : intent(context, GTIntentService.ACTION_MESSAGE);
        if (intent == null) {
            return false;
        }
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> context.startService(intent));
        return true;
    }

    private void sendClientId(Context context) {
        Intent intent = intent(context, GTIntentService.ACTION_CLIENT_ID);
        if (intent != null) {
            context.startService(intent);
        }
    }

    private Intent intent(Context context, String action) {
        if (pushServiceClass == null || intentServiceClass == null) {
            return null;
        }
        return new Intent(context, intentServiceClass).setAction(action)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context))
                .putExtra(GTIntentService.EXTRA_APP_ID, context.getPackageName());
    }
}
