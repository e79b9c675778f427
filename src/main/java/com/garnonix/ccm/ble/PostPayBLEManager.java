/*
 * Turns gate advertisements picked up over BLE into transit result reports for a post-pay ticket.
 * The caller sets the ticket and gate context with setSjtInfo and starts scanning with
 * initBluetoothOpt. BLEManager hands each parsed advertisement to handleScanResult, which picks
 * the slot that matches the ticket and checks it is newer than the stored BLE record. It then
 * builds and sends the notification in notifyTransResult, and updates the stored entry or exit
 * data when the local status disagrees with the broadcast. Scanning stops while a result is
 * handled and is restarted 15 seconds later through a main-thread Handler.
 */
package com.garnonix.ccm.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garnonix.ccm.base.ResultCallback;
import com.garnonix.ccm.db.TicketDao;
import com.garnonix.ccm.ticket.TicketDataManager;
import com.garnonix.ccm.ticket2.TicketModel;
import com.garnonix.ccm.model.BleData;
import com.garnonix.ccm.model.BroadCastData;
import com.garnonix.ccm.model.IDSData;
import com.garnonix.ccm.model.KeyData;
import com.garnonix.ccm.model.NotiAgmVerifyResultRq;
import com.garnonix.ccm.model.NotiAgmVerifyResultRs;
import com.garnonix.ccm.model.base.HttpResult;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.DateUtils;
import com.garnonix.ccm.utils.KeyCipher;
import com.garnonix.ccm.utils.ByteCodec;
import com.garnonix.ccm.utils.HexUtil;
import com.garnonix.ccm.utils.PrefsStore;
import com.garnonix.ccm.utils.RequestFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PostPayBLEManager {

    private static final String TAG = "PostPayBLEManager";
    /**
     * Delay in milliseconds before initBluetoothOpt runs again after a result or an error.
     */
    private static final long DELAY_TIME_RESTART_SCAN = 15 * 1000;

    /**
     * The ticket id matched against the two id slots in each advertisement; -1 makes
     * handleScanResult ignore every advertisement.
     */
    private int mSjtId;
    /**
     * 1 selects the entry path and 2 the exit path; any other value yields an empty transaction
     * type, so handleScanResult rejects the data.
     */
    private int mGateStatus;

    /**
     * Parsed as a decimal long and used as the base time to which an advertisement's handle time
     * offset is added.
     */
    private String mCreateQRCodeDate;
    private String mProviderId;
    private String mRandom;

    private Activity mActivity;
    private Handler mHandler;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private BluetoothAdapter mBluetoothAdapter;

    private BLEManager mBLEManager;
    private TicketModel mCCMTicketModel;
    private TicketDataManager mCCMTicketDataManager;

    public PostPayBLEManager(Activity activity) {
        mActivity = activity;
        // Bound to the main looper, so the restart runnable always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mCCMTicketModel = new TicketModel();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBLEManager = new BLEManager(mActivity, mOnParseBLEAdvertiseListener);
        mCCMTicketDataManager = new TicketDataManager();
    }

    /**
     * Must be called before scan results arrive, since handleScanResult reads these fields. The
     * random value goes to BLEManager, while requestRandom is what gets stored here.
     */
    public void setSjtInfo(int sjtId, int gateStatus, String qrCodeDate, String random, String providerId, String requestRandom) {
        MLog.d(TAG, "sjtId = " + sjtId + " gateStatus = " + gateStatus + " qrCodeDate = " + qrCodeDate + " random = " + random);
        mSjtId = sjtId;
        mGateStatus = gateStatus;
        mCreateQRCodeDate = qrCodeDate;
        mProviderId = providerId;
        mRandom = requestRandom;
        mBLEManager.setSjtInfo(mSjtId, mGateStatus, random);
    }

    /**
     * Scanning starts only when IDS data is stored; otherwise nothing is started and no restart is
     * scheduled.
     */
    public void initBluetoothOpt(Activity context) {

        if (mCCMTicketDataManager.getIdsData(context) != null) {
            mBLEManager.initBluetoothOpt();
        } else {
            MLog.d(TAG, "initBluetoothOpt ids data is null:: " + Build.VERSION.SDK_INT);
        }
    }

    private boolean isBluetoothOpened() {
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                return true;
            } else {
                MLog.d(TAG, "Bluetooth state = " + mBluetoothAdapter.getState());
            }
        }
        return false;
    }

    private BLEManager.OnParseBLEAdvertiseListener mOnParseBLEAdvertiseListener = new BLEManager.OnParseBLEAdvertiseListener() {
        @Override
        public void onParseComplete(BroadCastData data) {
            handleScanResult(data);
        }
    };

    /**
     * Synchronized so that two advertisements are never handled at the same time. Every path that
     * reaches a decision or throws ends by scheduling a restart. Early returns for an unmatched id
     * or invalid data leave the scan running, because stopBleOpt has not yet been called.
     */
    private synchronized void handleScanResult(BroadCastData data) {
        MLog.d(TAG, "base time = " + mCreateQRCodeDate);
        if (null != data) {
            try {
                String finalTrxType = "";
                if (mGateStatus == 1) {
                    finalTrxType = "01";
                } else if (mGateStatus == 2) {
                    finalTrxType = "02";
                }

                // The station code, the literal "04" and the device code are joined into one
                // string that is used only for logging and the validity check.
                String finalStationCode = data.sationCode + "04" + data.deviceCode;

                String finalSjtStatus;
                long finalHandleDate;
                int finalAmount;
                // The advertisement carries two ticket slots, and the one whose id equals mSjtId
                // supplies status, offset and amount. For example, with base 1000 and handleTime1
                // = 5, the handle date is 1000 + 5000 = 6000.
                if (mSjtId != -1) {
                    if (mSjtId == data.sjtId1) {
                        finalSjtStatus = data.trxType1;
                        finalHandleDate = parseDateToLong(mCreateQRCodeDate) + (data.handleTime1 * 1000);
                        finalAmount = data.amount1;
                    } else if (mSjtId == data.sjtId2) {
                        finalSjtStatus = data.trxType2;
                        finalHandleDate = parseDateToLong(mCreateQRCodeDate) + (data.handleTime2 * 1000);
                        finalAmount = data.amount2;
                    } else {
                        MLog.d(TAG, " no matched sjt");
                        return;
                    }

                    MLog.d(TAG, "finalSjtStatus = " + finalSjtStatus
                            + " finalHandleDate = " + finalHandleDate
                            + " finalStationCode = " + finalStationCode
                            + " finalTrxType = " + finalTrxType
                            + " finalAmount = " + finalAmount);
                    if (TextUtils.isEmpty(finalSjtStatus) || finalHandleDate == 0 || TextUtils.isEmpty(finalStationCode)
                            || TextUtils.isEmpty(finalTrxType)) {
                        MLog.d(TAG, " final data is invalid");
                        return;
                    }

                    MLog.d(TAG, "------");
                    // Scanning and any pending restart are stopped before the network call so the
                    // same advertisement is not handled twice.
                    stopBleOpt();

                    IDSData idsData = mCCMTicketDataManager.getIdsData(mActivity);
                    BleData bleData = mCCMTicketDataManager.getBleData(mActivity);

                    // The stored QR handle date is read in seconds and scaled to milliseconds so
                    // it can be compared with finalHandleDate.
                    long localQrHandleDate = DateUtils.parseSeconds(bleData.getQrHandleDate()) * 1000L;
                    MLog.d(TAG, "广播时间 ：" + finalHandleDate + " 本地蓝牙时间：" + localQrHandleDate);
                    //主动判断广播数据出来的时机是否正确
                    if (finalHandleDate > localQrHandleDate) {
                        notifyTransResult(finalSjtStatus, data.sationCode, data.deviceCode, finalAmount,
                                finalHandleDate, idsData.getTicketLogicNo(), bleData.getTransSeq());
                    } else {
                        //当前交易已收到推送
                        MLog.d(TAG, "current transaction has receive push");
                    }

                    // notifyTransResult already scheduled a restart; restartScanDevice removes the
                    // pending runnable first, so only one restart stays queued.
                    restartScanDevice();
                } else {
                    MLog.d(TAG, "current sjtId is invalid");
                }
            } catch (Exception e) {
                MLog.d(TAG, "PARSE broadcast2 occur error :", e);
                restartScanDevice();
            }
        }
    }

    private void updateLocalData(String finalSjtStatus, String finalStationCode, String genHexTime) {
        // The station code must have at least four characters, or substring throws.
        String station = finalStationCode.substring(0, 4);
        MLog.d(TAG, "updateLocalData: gateStatus = " + mGateStatus + " SjtStatus = " + finalSjtStatus + " StationCode = " + station + " handleDate = " + genHexTime);
        if (mGateStatus == 1) {
            mCCMTicketDataManager.updateBleEntry(mActivity, finalSjtStatus, station, genHexTime);
        } else if (mGateStatus == 2) {
            mCCMTicketDataManager.updateBleExit(mActivity, finalSjtStatus, station, genHexTime);
        } else {
            MLog.d(TAG, "UNKNOWN GATE STATUS = " + mGateStatus);
        }

        sendBroadCast(genHexTime, finalStationCode);

    }

    /**
     * Maps the broadcast type "04"/"05"/"06" to "01"/"02"/"03" and any other value to an empty
     * string. It encrypts the IDS user id with the stored work key, fills the request and sends
     * it. A failed send is stored for later through TicketDao.
     */
    private void notifyTransResult(String trxType, String sationCode, String deviceCode, int trxAmount, long handleDateTime, String ticketLogicNo, String lastTransSeq) {

        String trxTypeStatus = "";
        if (TextUtils.equals(trxType, "04")) {
            trxTypeStatus = "01";
        } else if (TextUtils.equals(trxType, "05")) {
            trxTypeStatus = "02";
        } else if (TextUtils.equals(trxType, "06")) {
            trxTypeStatus = "03";
        }

        IDSData dictData = mCCMTicketDataManager.getIdsData(mActivity);
        BleData bleData = mCCMTicketDataManager.getBleData(mActivity);

        MLog.d(TAG, "local ble status=" + bleData.getQrStatus() + " broadcast status = " + trxType);

        String itpUserId = dictData.getItpUserId();
        KeyData localWK = getWorkKey(mActivity);
        String keyWrapValue = localWK.getKeyWrapValue();
        byte[]  workKeyBytes = ByteCodec.decode(localWK.getKeyWrapValue());
        String encryptString = "";
        try {
            // If encryption throws, the failure is only logged, and the request is sent with
            // encryptString still empty.
            encryptString = KeyCipher.encrypt(itpUserId,HexUtil.bytesToHex(workKeyBytes));
             MLog.d(TAG, "--------3DESECB-encryptString --------:"+encryptString);
        } catch (Exception e) {
            MLog.d(TAG, "加密失败--",e);
        }
        final NotiAgmVerifyResultRq param = new NotiAgmVerifyResultRq();
        param.setItpUserId(encryptString);
        param.setTrxType(trxTypeStatus);
        param.setIssueChannelCode(dictData.getIssueChannelCode());
        param.setPayChannelCode(dictData.getSignChannelCode());
        param.setCardId(dictData.getTicketLogicNo());
        param.setCardType(dictData.getTicketType());
        param.setHandleDeviceCode(sationCode + deviceCode);
        param.setHandleDateTime(DateUtils.formatTime(handleDateTime));
        param.setHandleStationCode(sationCode);
        param.setTrxAmount(trxAmount + "");
        param.setOvertimeAmount("0");
        param.setLastTicketStatus(bleData.getQrStatus());
        param.setHandleResultCode("000");
        param.setLastHandleStationCode(dictData.getLastStationCode());
        // The trans sequence is stored as hex. For example, "1A" gives 26, and 25 is sent when
        // both the local and broadcast status are "05".
        if (TextUtils.equals(bleData.getQrStatus(), trxType) && TextUtils.equals(bleData.getQrStatus(), "05")) {
            MLog.d(TAG, "提前收到推送信息");
            param.setTikcetTransSeq(Integer.parseInt(bleData.getTransSeq(), 16) - 1 + "");
        }else {
            MLog.d(TAG, "尚未收到推送");
            param.setTikcetTransSeq(Integer.parseInt(bleData.getTransSeq(), 16) + "");

        }
        //当广播发送的交易状态 字段与本地蓝牙区字段不一致时，以广播为准，刷新蓝牙区 码值
        if (!TextUtils.equals(bleData.getQrStatus(), trxType)){
            MLog.d(TAG, "广播交易状态和蓝牙区状态不一致，更新蓝牙区");
            // The local BLE data is rewritten only when the statuses differ, so a matching status
            // leaves the stored record untouched.
            updateData(trxType, sationCode, handleDateTime);
        }

        param.setLastHandleDateTime(DateUtils.formatTime(DateUtils.parseSeconds(dictData.getQrHandleDate()) * 1000L));
        mCCMTicketModel.notiAgmVerifyResult(mActivity, param, mProviderId, keyWrapValue, new ResultCallback<NotiAgmVerifyResultRs>() {
            @Override
            public void onSuccess(NotiAgmVerifyResultRs result) {
                MLog.d(TAG, "notiAgmVerify SUCCESS");
            }

            @Override
            public void onFailed(HttpResult errorEntry) {
                // The request is kept together with the key wrap value so the record can be sent
                // again later.
                saveNotiFailedTransRecord(param, keyWrapValue);
            }
        });
        // Restarts scanning whether or not the HTTP call has finished; the callback runs
        // independently.
        restartScanDevice();
    }

    /**
     * Returns null when no work key JSON is stored under "local_w_k"; otherwise Gson builds the
     * KeyData from that JSON.
     */
    private KeyData getWorkKey(Context activity) {
        String workKey = PrefsStore.getString(activity, "local_w_k");
        if (TextUtils.isEmpty(workKey)) {
            return null;
        }
        Gson gson = new Gson();
        KeyData keyData = gson.fromJson(workKey, KeyData.class);
        MLog.d(TAG, "WORK KEY loaded");
        return keyData;
    }

    private void sendBroadCast(String genHexTime, String data) {
    }

    private void saveNotiFailedTransRecord(NotiAgmVerifyResultRq param, String random) {
        MLog.d(TAG, "saveNotiFailedTransRecord::" + param);
        TicketDao.getInstance(mActivity).insertRecord(param, random);
    }


    /**
     * Converts the millisecond handle time to the hex form that the entry and exit updates expect.
     */
    private void updateData(String sjtStatus, String stationCode, long handleTime) {
        String genHexTime = genHexTime(handleTime);
        updateLocalData(sjtStatus, stationCode, genHexTime);
    }

    /**
     * 转换为16进制时间 + 补齐8位
     */
    private String genHexTime(long data) {
        // Milliseconds become whole seconds, cast to int, in hex. For example, 1700000000000 ms
        // gives 1700000000 s, which is "6553f100", and 1000000 ms gives "3e8", which is padded to
        // "000003e8".
        String strData = Integer.toHexString((int)(data / 1000));
        strData = RequestFormatter.padLeft(strData, 8, "0");
        MLog.d(TAG, "org = " + data + " after convert = " + strData);
        return strData;
    }

    private Runnable mRestartScanRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.d(TAG, "restart scan");
            initBluetoothOpt(mActivity);
        }
    };

    /**
     * Removing the runnable first keeps at most one restart pending, and repeated calls push the
     * restart 15 seconds further out.
     */
    private void restartScanDevice() {
        mHandler.removeCallbacks(mRestartScanRunnable);
        mHandler.postDelayed(mRestartScanRunnable, DELAY_TIME_RESTART_SCAN);
    }

    /**
     * Also cancels any scheduled restart, so scanning stays off until initBluetoothOpt is called
     * again.
     */
    public void stopBleOpt() {
        mBLEManager.stopBleOpt();
        mHandler.removeCallbacks(mRestartScanRunnable);
    }

    public void requestOpenBlueTooth(Activity activity) {
        MLog.d(TAG, "requestOpenBlueTooth");
        // Asks for Bluetooth only when the adapter exists and is not in STATE_ON; the user's
        // choice comes back to the activity's onActivityResult with request code 99.
        if (!isBluetoothOpened()) {
            Intent intent = new Intent();
            intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, 99);
        } else {
            MLog.d(TAG, "bluetooth is opened");
        }
    }

    private long parseDateToLong(@NonNull String time) {
        MLog.d(TAG, "parseDateToLong : " + time);
        // Throws NumberFormatException for a null or non-numeric string; handleScanResult catches
        // it and restarts scanning.
        return Long.valueOf(time);
    }


}
