package com.garnonix.ccm.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtil {

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
