package com.garnonix.ccm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.garnonix.ccm.utils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * BLE中心设备：按服务UUID扫描闸机广播一段时间，结果交给OnCenterCallback
 */
public class CenterManager {

    private static final String TAG = "CenterManager";

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCenterCallback mCallback;
    private ScanCallback mScanCallback;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public CenterManager(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setOnCenterCallback(OnCenterCallback callback) {
        mCallback = callback;
    }

    /**
     * 扫描带指定服务UUID的广播，scanTime毫秒后停止
     */
    public void startScanLeDevice(UUID serviceUuid, long scanTime) {
        stopScan();
        mCallback.onStartScan();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            if (scanner == null) {
                mCallback.onScanFailed(-1);
                return;
            }
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    mCallback.onScanCompleteNewApi(result);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    mCallback.onScanComplete(new ArrayList<>(results));
                }

                @Override
                public void onScanFailed(int errorCode) {
                    mCallback.onScanFailed(errorCode);
                }
            };
            List<ScanFilter> filters = Collections.singletonList(
                    new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build());
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(filters, settings, mScanCallback);
        } else {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    mCallback.onScanCompleteOldApi(scanRecord);
                }
            };
            mAdapter.startLeScan(new UUID[]{serviceUuid}, mLeScanCallback);
        }
        mHandler.postDelayed(mStopRunnable, scanTime);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mStopRunnable);
        if (!mAdapter.isEnabled()) {
            MLog.d(TAG, "stopScan: bluetooth off");
        } else if (mScanCallback != null) {
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        } else if (mLeScanCallback != null) {
            mAdapter.stopLeScan(mLeScanCallback);
        }
        mScanCallback = null;
        mLeScanCallback = null;
    }

    public interface OnCenterCallback {
        void onStartScan();

        void onScanFailed(int errorCode);

        void onScanCompleteNewApi(ScanResult result);

        void onScanComplete(ArrayList<ScanResult> result);

        void onScanCompleteOldApi(byte[] result);

        void onGattServiceDiscovered(BluetoothGatt gatt);

        void onGattServiceDiscoveredFailed(int status);

        void onConnectSuccess(BluetoothGatt gatt);

        void onConnectFailed(int errorCode);

        void onWriteDataSuccess();

        void onWriteDataFailed(int errorCode);

        void onCenterReceiveData(String result);
    }
}
