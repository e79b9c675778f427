/*
 * Runs a repeating Bluetooth LE scan for gate devices and delivers parsed advertisement data to a
 * listener on the main thread. initBluetoothOpt creates one CenterManager, registers the callback
 * below and starts a Timer task that posts a scan to the main Handler every 10 seconds. The
 * service scanned for depends on the gate status stored by setSjtInfo, so that call should come
 * first. Each scan result is parsed into BroadCastData, matched against the stored sjtId, and may
 * end the cycle through stopBleOpt.
 */
package com.garnonix.ccm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garnonix.ccm.base.BleUuids;
import com.garnonix.ccm.model.BroadCastData;
import com.garnonix.ccm.utils.BluetoothUtil;
import com.garnonix.ccm.utils.MLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙
 */
public class BLEManager {

    private static final String TAG = "BLEManager";
    /**
     * Scan duration in milliseconds passed to CenterManager, 9.5 s, slightly shorter than the 10 s
     * timer period below.
     */
    private static final int SCAN_DEVICE_TIME = 9500;
    private static final long DELAY_TIME_SCAN_BLUETOOTH_DEICE_TASK = 10 * 1000;
    private OnParseBLEAdvertiseListener mOnParseBLEAdvertiseListener;
    private CenterManager mCenterManager;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;
    private TimerTask mScanBlueToothDeviceTask;
    private int mSjtId;
    private int mGateStatus;
    private String mRandom;
    /**
     * One Timer serves the object's whole life; startScanDeviceTask schedules fresh tasks on it
     * rather than creating a new Timer.
     */
    private Timer mScanDeviceTimer = new Timer();

    public BLEManager(Context context, OnParseBLEAdvertiseListener listener) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler(Looper.getMainLooper());
        mOnParseBLEAdvertiseListener = listener;
    }

    /**
     * Most events are only logged; only scan results and a connect failure change what this class
     * does.
     */
    private CenterManager.OnCenterCallback mCenterCallback = new CenterManager.OnCenterCallback() {
        @Override
        public void onStartScan() {
            MLog.d(TAG, "onStartScan");
        }

        @Override
        public void onScanFailed(int errorCode) {
            MLog.d(TAG, "onScanFailed");
        }

        @Override
        public void onScanCompleteNewApi(ScanResult result) {
            BroadCastData data = BLEDataParser.parseNewApi(result);
            handleScanComplete(data);
        }

        @Override
        public void onScanComplete(final ArrayList<ScanResult> result) {

        }

        @Override
        public void onScanCompleteOldApi(byte[] result) {
            MLog.d(TAG, "onScanCompleteOldApi");
            // Old-API advertisements are raw bytes and need the random value from setSjtInfo to
            // parse; it is null until that method is called.
            BroadCastData data = BLEDataParser.parseOldApi(result, mRandom);
            handleScanComplete(data);
        }

        @Override
        public void onGattServiceDiscovered(BluetoothGatt gatt) {
            MLog.d(TAG, "onGattServiceDiscovered");
        }

        @Override
        public void onGattServiceDiscoveredFailed(int status) {
            MLog.d(TAG, "onGattServiceDiscoveredFailed " + status);
        }

        @Override
        public void onConnectSuccess(final BluetoothGatt gatt) {
            MLog.d(TAG, "onConnectSuccess");
            // Service discovery is posted to the main looper and is only requested on Lollipop or
            // later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        gatt.discoverServices();
                    }
                }
            });
        }

        @Override
        public void onConnectFailed(int errorCode) {
            MLog.d(TAG, "onConnectFailed " + errorCode);
            // A failed connection starts a new scan at once instead of waiting for the next timer
            // tick.
            startScanDevice();
        }

        @Override
        public void onWriteDataSuccess() {
            MLog.d(TAG, "onWriteDataSuccess ");
        }

        @Override
        public void onWriteDataFailed(int errorCode) {
            MLog.d(TAG, "onWriteDataFailed " + errorCode);
        }

        @Override
        public void onCenterReceiveData(String result) {
            MLog.d(TAG, "onCenterReceiveData  = " + result);
        }
    };

    public void initBluetoothOpt() {
        MLog.d(TAG, "initBluetoothOpt " + isBluetoothOpened());
        // If Bluetooth is off or the API level is below 18, nothing is started and no retry is
        // scheduled.
        if (!isBluetoothOpened() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MLog.d(TAG, "bluetooth not opened or SDK version is too lower ： " + Build.VERSION.SDK_INT);
        } else {
            MLog.d(TAG, "Blue tooth opened");
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Reusing the existing CenterManager keeps repeated calls from creating and
            // registering more managers.
            if (mCenterManager == null) {
                mCenterManager = new CenterManager(mContext);
                mCenterManager.setOnCenterCallback(mCenterCallback);

            }
            startScanDeviceTask();
        }
    }

    private boolean isBluetoothOpened() {
     return BluetoothUtil.isEnabled();
    }

    /**
     * 设置当前扫描需要的配置信息
     *
     * @param gateStatus 决定扫描哪一类闸机
     */
    public void setSjtInfo(int sjtId, int gateStatus, String random) {
        MLog.d(TAG, "sjtId = " + sjtId + " gateStatus = " + gateStatus);
        this.mSjtId = sjtId;
        this.mGateStatus = gateStatus;
        this.mRandom = random;
    }

    /**
     * 设置循环扫描任务
     */
    private void startScanDeviceTask() {
        // Cancelling the previous task keeps only one repeating task on the shared timer; a
        // cancelled TimerTask cannot be scheduled again, hence the new instance.
        if (mScanBlueToothDeviceTask != null) {
            mScanBlueToothDeviceTask.cancel();
        }
        mScanBlueToothDeviceTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts to the main Handler, so scans start on the main
                // thread and Bluetooth state is rechecked on every tick.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isBluetoothOpened()) {
                            startScanDevice();
                        }
                    }
                });
            }
        };
        // Initial delay 0 gives an immediate first scan, then one every 10000 ms.
        mScanDeviceTimer.schedule(mScanBlueToothDeviceTask, 0, DELAY_TIME_SCAN_BLUETOOTH_DEICE_TASK);
    }

    /**
     * 开始扫描蓝牙设备
     */
    private void startScanDevice() {
        MLog.d(TAG, "START SCAN DEVICE :" + mGateStatus);
        // 1 scans for the heart rate service UUID, 2 for the device info service; any other value,
        // including the default 0 when setSjtInfo was never called, scans nothing.
        if (mGateStatus == 1) {
            mCenterManager.startScanLeDevice(BleUuids.ServiceUuids.heartRateService, SCAN_DEVICE_TIME);

        } else if (mGateStatus == 2) {
            mCenterManager.startScanLeDevice(BleUuids.ServiceUuids.deviceInfoService, SCAN_DEVICE_TIME);
        } else {
            MLog.d(TAG, "UNKNOWN gate status" + mGateStatus);
        }
    }

    /**
     * 处理广播数据
     *
     * @param data 解析后的数据
     */
    private void handleScanComplete(final BroadCastData data) {
        MLog.d(TAG, "handleScanComplete  DATA = " + data);

        if (data != null) {
            // Example: mSjtId 5, sjtId1 5, trxType1 "01", trxType2 "" matches and neither type
            // needs repayment, so scanning stops; if trxType2 were "31", scanning would continue.
            if ((mSjtId == data.sjtId1 && !TextUtils.isEmpty(data.trxType1)) ||
                    ((mSjtId == data.sjtId2 && !TextUtils.isEmpty(data.trxType2)))) {
                //只要有一条匹配的数据有trxType，且两个交易类型都不属于需要补交的类型，就停止扫描
                if (!isNeedRepayType(data.trxType1) && !isNeedRepayType(data.trxType2)) {
                    stopBleOpt();
                }
            }
        }
       // The listener is told about every result, including null data and results that just
       // stopped scanning.
       mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnParseBLEAdvertiseListener != null) {
                    mOnParseBLEAdvertiseListener.onParseComplete(data);
                }
            }
        });
    }

    /**
     * 重新开启扫描
     */
    private Runnable mRestartScanRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.d(TAG, "restart scan");
            initBluetoothOpt();
        }
    };


    /**
     * Only stops the timer task and current scan once initBluetoothOpt has created the
     * CenterManager; the pending restart runnable is removed either way.
     */
    public void stopBleOpt() {
        if (mCenterManager != null) {
            stopScanTask();
            mCenterManager.stopScan();
        }
        mHandler.removeCallbacks(mRestartScanRunnable);
    }

    private void stopScanTask() {
        // Non-null whenever mCenterManager is, because both are set in the same branch of
        // initBluetoothOpt.
        mScanBlueToothDeviceTask.cancel();
    }

    private boolean isNeedRepayType(@NonNull String trxType) {
        // Empty or null types never count as repayment types; for example "06" returns true and
        // "01" returns false.
        if (TextUtils.isEmpty(trxType)) {
            return false;
        } else {
            return trxType.equals("06") || trxType.equals("31") ||
                    trxType.equals("32");
        }
    }


    /**
     * onParseComplete is always called on the main thread, possibly with a null result.
     */
    public interface OnParseBLEAdvertiseListener {
        void onParseComplete(BroadCastData result);
    }
}
