/*
 * Turns system connectivity-change broadcasts into EventBus OffPull events that carry the current
 * network state from NetworkUtil, and keeps one lazily created shared receiver instance.
 */
package com.raltelin.metro.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private static NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetBroadcastReceiver getInstance() {
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
        }
        return netBroadcastReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName componentName = new ComponentName("com.raltelin.metro", "com.raltelin.metro.push.NetBroadcastReceiver");
        intent.setComponent(componentName);
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int status = NetworkUtil.getNetWorkState(context);
            EventBus.getDefault().post(new EventBusAction.OffPull(status));
        }
    }

}
