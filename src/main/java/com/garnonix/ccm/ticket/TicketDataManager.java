/*
 * Builds a signed ride QR code every three seconds from four records kept in PrefsStore: industry
 * data, BLE data, a user key and a work key. startAutoRefresh schedules an NTP offset refresh
 * every five seconds and a QR refresh every three. Each refresh reads and checks the records on
 * TaskExecutor, assembles a hex plaintext, signs it with SmSigner and posts the Base64 result to
 * the main thread through QrCodeCallback. The industry and BLE records are fixed-width hex strings
 * parsed by position. The save and update methods rewrite them, and baseTime, randomDigits and
 * serverTimeOffset carry over between timer runs.
 */
package com.garnonix.ccm.ticket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.garnonix.ccm.base.ResultCallback;
import com.garnonix.ccm.base.TaskExecutor;
import com.garnonix.ccm.db.TicketDao;
import com.garnonix.ccm.model.BleData;
import com.garnonix.ccm.model.IDSData;
import com.garnonix.ccm.model.KeyData;
import com.garnonix.ccm.model.NotiAgmVerifyResultRandomRq;
import com.garnonix.ccm.model.NotiAgmVerifyResultRq;
import com.garnonix.ccm.model.NotiAgmVerifyResultRs;
import com.garnonix.ccm.model.base.HttpResult;
import com.garnonix.ccm.ticket2.TicketModel;
import com.garnonix.ccm.utils.ByteCodec;
import com.garnonix.ccm.utils.HexUtil;
import com.garnonix.ccm.utils.KeyCipher;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.PrefsStore;
import com.garnonix.ccm.utils.RequestFormatter;
import com.garnonix.ccm.utils.SmSigner;
import com.garnonix.ccm.utils.TimeUtil;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 二维码数据生成
 * <p>
 * 读取本地行业数据、用户秘钥、工作秘钥和蓝牙数据，定时生成乘车二维码
 */
public class TicketDataManager {

    private static String LOG_TAG = "CCMTicketDataManager";

    /**
     * Both methods run on the main looper. Success carries the Base64 QR, a "01"/"02" status or
     * the raw status for unknown codes, the QR length in hex characters and baseTime as a decimal
     * string. Failure carries 77776, 77775 or -1.
     */
    interface QrCodeCallback {
        void onSuccess(String qrCode, String status, int length, int userId, String qrGeneratedTime, String randomNumber);

        void onFailure(int resultCode, String errorMessage);
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * Milliseconds by which local time runs ahead of the NTP server. It is written by the status
     * task on a TaskExecutor thread and subtracted in getCorrectedTime, and it stays 0 until the
     * first sync succeeds and after any failed sync.
     */
    private long serverTimeOffset;
    /**
     * Corrected time in ms at which the current QR window began. It starts at 0, so the first
     * generateQrCode sees a gap far above 120 seconds and opens a fresh window.
     */
    private long baseTime;
    /**
     * Twelve random decimal digits shared by every QR in the current 120-second window, replaced
     * together with baseTime.
     */
    private String randomDigits = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Timer refreshTimer = new Timer();

    /**
     * NTP同步服务端时间
     */
    private Timer statusTimer = new Timer();

    /**
     * Seconds since baseTime plus 5. Within a window the gap runs 0 to 119, so this ranges from 5
     * to 124 and always fits the two hex digits it is encoded into.
     */
    private int qrValidSeconds = 0;


    private TimerTask refreshTask;
    private TimerTask statusTask;

    /**
     * Runs at once and then every 5 seconds. The timer thread only hands the blocking NTP request
     * to TaskExecutor, so a 3-second NTP timeout does not hold up later ticks.
     */
    public void startNtpSync(Context context) {
        statusTask = new TimerTask() {
            @Override
            public void run() {
                MLog.d(LOG_TAG, "IS MAIN THREAD =" + RequestFormatter.isMainThread());
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        serverTimeOffset = NtpTime.getNtpOffset();
                    }
                });
            }
        };
        statusTimer.schedule(statusTask, 0, 5 * 1000);
    }

    /**
     * 启动NTP同步，并定时刷新二维码
     */
    public void startAutoRefresh(Context context, QrCodeCallback callback) {
        // NTP sync is scheduled first, but the first QR run also starts at once and may still use
        // an offset of 0.
        startNtpSync(context);
        refreshTask = new TimerTask() {
            @Override
            public void run() {

                MLog.d(LOG_TAG, "start refresh task");

                generateQrCode(context, callback);
            }
        };
        //定时生成二维码
        refreshTimer.schedule(refreshTask, 0, 3000L);
    }

    /**
     * Cancels the two current tasks so no further runs are scheduled. A run already handed to
     * TaskExecutor can still finish and post its callback.
     */
    public void stopTimers() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (statusTask != null) {
            statusTask.cancel();
        }
    }

    /**
     * All work happens on TaskExecutor, and each run reports once through the main thread. It
     * calls onFailure for expired data, signer failure or any exception, and onSuccess otherwise.
     */
    private void generateQrCode(Context context, QrCodeCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MLog.d(LOG_TAG, "generateQrCode start");
                    BleData bleData = getBleData(context);
                    KeyData userKey = getUserKey(context);
                    KeyData workKey = getWorkKey(context);
                    IDSData idsData = getIdsData(context);
                    // A null record skips these expiry checks but then throws further down, and
                    // the catch turns that into onFailure(-1).
                    if (idsData != null && !isTimeStampValid(idsData.getTimeStamp())) {
                        MLog.d(LOG_TAG, "行业数据过期");
                        postCallbackResult(callback, 77776, "ids data expired");
                        return;
                    }
                    if (userKey != null && !isKeyDateValid(userKey.getKeyPublicEffectiveDate())) {
                        MLog.d(LOG_TAG, "用户秘钥过期");
                        postCallbackResult(callback, 77775, "key expired");
                        return;
                    }

                    MLog.d(LOG_TAG, "idsData =" + idsData.toString());
                    MLog.d(LOG_TAG, "bleData =" + bleData.toString());

                    long curBaseTime = getCorrectedTime();

                    // 距基准时间已满120秒时，重新生成基准时间和随机数
                    long deltaValidTime = (curBaseTime - baseTime) / 1000;
                    if (deltaValidTime >= 120) {
                        baseTime = getCorrectedTime();
                        deltaValidTime = 0;
                        MLog.d(LOG_TAG, "### 基准时间 " + baseTime + " 有效期 =5");
                        randomDigits = generateRandomDigits();
                    }

                    // 有效期 = 距基准时间的秒数 + 5
                    qrValidSeconds = (int) (deltaValidTime + 5);

                    // 基准时间转为16进制秒数
                    String qrGenTime = toHexTimestamp(baseTime);
                    // Two hex digits of validity, so 42 becomes "2a" and 5 becomes "05".
                    String qrValidTime = RequestFormatter.padLeft(Integer.toHexString(qrValidSeconds), 2, "0");

                    // 获取用户工作秘钥里的密文并解密
                    byte[] workKeyShifting = ByteCodec.decode(workKey.getKeyWrapValue());
                    //使用工作秘钥直接对用户key解密
                    String userKeyPrivate = KeyCipher.decrypt(userKey.getKeyPrivate(), HexUtil.bytesToHex(workKeyShifting));

                    //拼接可变Qrcode 前缀数据
                    String idsDataStr = getIdsDataString(context);
                    // The prefix is built in a fixed order: the full industry string, then BLE
                    // status (2), last station (4), handle date (8), transaction sequence (8),
                    // base time (8), validity (2), the 12 random digits and two fixed bytes. The
                    // 12 digits are later read as hex, giving 6 bytes.
                    String qrPlaintext = idsDataStr + bleData.getQrStatus();
                    qrPlaintext += bleData.getLastStationCode();
                    qrPlaintext += bleData.getQrHandleDate();
                    qrPlaintext += bleData.getTransSeq();
                    qrPlaintext += qrGenTime;
                    qrPlaintext += qrValidTime;
                    qrPlaintext += randomDigits;

                    qrPlaintext += "01";
                    qrPlaintext += "01";

//                  签名
                    int initRes = SmSigner.getInstance().init(userKey.getKeyPublic().substring(0, 128), userKeyPrivate.substring(0, 64), userKey.getKeyUserId());
                    MLog.d(LOG_TAG, "KEYXY = " + userKey.getKeyPublic().substring(0, 128));
                    MLog.d(LOG_TAG, "keyUserId  = " + userKey.getKeyUserId());
                    int yBit = SmSigner.getInstance().getYBit();

                    if (initRes == -1 || yBit == -1) {
                        MLog.d(LOG_TAG, "crypto init res =" + initRes + " y_bit = " + yBit);
                        postCallbackResult(callback, -1, "");
                        return;
                    }
                    // The y-bit is padded to two digits, so 1 becomes "01".
                    String signAlgoIdentifier = RequestFormatter.padLeft(String.valueOf(yBit), 2, "0");
                    String qrPostfix = userKey.getCaIdx();
                    //取公钥前一半
                    qrPostfix += userKey.getKeyPublic().substring(0, userKey.getKeyPublic().length() / 2);
                    qrPostfix += signAlgoIdentifier;

                    //公钥生效时间转为16进制秒数
                    long effectiveSeconds = Long.parseLong(userKey.getKeyPublicEffectiveDate());
                    qrPostfix += toHexTimestamp(effectiveSeconds * 1000);
                    qrPostfix += userKey.getSignData();

                    // The postfix length in bytes is half its hex length, written as two hex
                    // digits in front of it. For example, 150 characters give 75 bytes, written as
                    // "4b".
                    String val = Integer.toHexString(qrPostfix.length() / 2);
                    String qrPostfixLen = RequestFormatter.padLeft(val, 2, "0");
                    qrPostfix = qrPostfixLen + qrPostfix;

                    String byteVal = qrPlaintext + qrPostfix;
                    MLog.d(LOG_TAG, "qrCodePrefix = " + qrPlaintext);
                    MLog.d(LOG_TAG, "qrCodeSuffix = " + qrPostfix);
                    MLog.d(LOG_TAG, "beforeSign = " + byteVal);

                    //签名
                    String sign = HexUtil.bytesToHex(SmSigner.getInstance().sign(byteVal.toUpperCase()));
                    MLog.d(LOG_TAG, "afterSign= " + sign);

                    //拼装完整QR二维码数据
                    String qrCodeData = qrPlaintext + sign + qrPostfix;
                    MLog.d(LOG_TAG, "qrCodeData length= " + qrCodeData.length() + " value= " + qrCodeData);
                    // The hex string becomes raw bytes before Base64, so the length reported to
                    // the callback counts hex characters, twice the byte count.
                    String b64Data = Base64.encodeToString(HexUtil.hexToBytes(qrCodeData), Base64.NO_WRAP);
                    MLog.d(LOG_TAG, "Base64 qrCodeData= " + b64Data);

                    String qrStatus = bleData.getQrStatus();
                    //用户ID
                    int userId = TimeUtil.bytesToInt(HexUtil.hexToBytes(idsData.getItpUserId()));

                    // 生成二维码成功，开始检查是否有之前失败的交易
                    uploadFailedRecords(context);
                    MLog.d(LOG_TAG, "generateQrCode complete");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status comes from whichever record has the later handle date. On
                            // a tie, or when the BLE date fails to parse to -1, the industry
                            // status is kept.
                            String qrStatus = idsData.getQrStatus();
                            long bleDataHandleTime = parseHandleDateToSeconds(bleData.getQrHandleDate());
                            long idsDataHandleTime = parseHandleDateToSeconds(idsData.getQrHandleDate());
                            MLog.d(LOG_TAG, "BLE handle date  = " + bleData.getQrHandleDate() + " ids handle date = " + idsData.getQrHandleDate());
//                                数据自标识 蓝牙数据里的最后操作时间大于行业数据，，取蓝牙数据的状态字
                            if (bleDataHandleTime > idsDataHandleTime) {
                                qrStatus = bleData.getQrStatus();
                            }
                            MLog.d(LOG_TAG, "QR STATUS = " + qrStatus);
                            int handlerCode = -1;
                            // Status codes fall into three groups. Codes 04, 81 and 10 report
                            // "02"; codes 05, 03, 02, 06, 09, 08 and 80 report "01"; anything else
                            // passes the raw status with userId -1. handlerCode only serves to
                            // group them.
                            switch (qrStatus) {
                                case "04":
                                    handlerCode = 0;
                                    break;
                                case "81":
                                    handlerCode = 1;
                                    break;
                                case "10":
                                    handlerCode = 2;
                                    break;

                                case "05":
                                    handlerCode = 3;
                                    break;
                                case "03":
                                    handlerCode = 4;
                                    break;
                                case "02":
                                    handlerCode = 5;
                                    break;

                                case "06":
                                    handlerCode = 9;
                                    break;
                                case "09":
                                    handlerCode = 8;
                                    break;
                                case "08":
                                    handlerCode = 7;
                                    break;

                                case "80":
                                    handlerCode = 6;
                                    break;

                                default:
                                    handlerCode = -1;
                                    break;
                            }
                            switch (handlerCode) {
                                case 0:
                                case 1:
                                case 2:
                                    if (callback != null) {
                                        callback.onSuccess(b64Data, "02", qrCodeData.length(), userId, String.valueOf(baseTime), randomDigits);
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    if (callback != null) {
                                        callback.onSuccess(b64Data, "01", qrCodeData.length(), userId, String.valueOf(baseTime), randomDigits);
                                    }
                                    break;

                                default:
                                    MLog.d(LOG_TAG, "### unknown status = " + qrStatus);
                                    if (callback != null) {
                                        callback.onSuccess(b64Data, qrStatus, qrCodeData.length(), -1, String.valueOf(baseTime), randomDigits);
                                    }
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    MLog.d(LOG_TAG, "generateQrCode OCCUR ERROR", e);
                    postCallbackResult(callback, -1, "");
                }
            }
        });
    }


    /**
     * Failures are posted to the main looper as successes are, so callers see both outcomes on one
     * thread. A null callback is ignored.
     */
    private void postCallbackResult(QrCodeCallback callback, int resultCode, String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(resultCode, errorMessage);
                }
            }
        });
    }

    /**
     * Checks run in order: industry data present, user key present, industry timestamp still ahead
     * of corrected time, key date still ahead. The first failing check decides. Work key and BLE
     * data are not checked here.
     */
    public boolean hasValidLocalData(Context context) {
        IDSData idsData = getIdsData(context);
        if (idsData == null) {
            MLog.d(LOG_TAG, "本地没有缓存数据");
            return false;
        }
        KeyData userKey = getUserKey(context);
        if (userKey == null) {
            MLog.d(LOG_TAG, "用户秘钥为空");
            return false;
        }

        if (!isTimeStampValid(idsData.getTimeStamp())) {
            MLog.d(LOG_TAG, "IDS DATA INVALID");
            return false;
        }

        if (!isKeyDateValid(userKey.getKeyPublicEffectiveDate())) {
            MLog.d(LOG_TAG, "USER KEY INVALID");
            return false;
        }

        MLog.d(LOG_TAG, "LOCAL DATA IS VALID");
        return true;
    }

    public boolean isTimeStampValid(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return false;
        }

        //为毫秒计时
        long expireDate = parseDateToSeconds(timeStamp) * 1000;
        long currentDate = getCorrectedTime();
        MLog.d(LOG_TAG, "expireDate = " + expireDate + " currentDate = " + currentDate);
        return expireDate > currentDate;
    }

    /**
     * 校验用户秘钥是否仍在有效期内
     */
    private boolean isKeyDateValid(String keyDate) {
        if (TextUtils.isEmpty(keyDate)) {
            return false;
        }
        // Unlike the industry timestamp, the key date is decimal seconds. A non-numeric value
        // makes Long.valueOf throw NumberFormatException to the caller.
        long expireDate = Long.valueOf(keyDate) * 1000;
        long currentDate = getCorrectedTime();
        MLog.d(LOG_TAG, "expireDate = " + expireDate + " currentDate = " + currentDate);
        return expireDate > currentDate;
    }


    /**
     * Returns null when nothing is stored. Otherwise it parses by fixed position, so a stored
     * string shorter than 62 characters throws StringIndexOutOfBoundsException.
     */
    public IDSData getIdsData(Context context) {
        String idsDataStr = PrefsStore.getString(context, "local_industry");
        if (TextUtils.isEmpty(idsDataStr)) {
            return null;
        }
        MLog.d(LOG_TAG, "cache idsDataStr = " + idsDataStr);
        return parseIdsData(idsDataStr);
    }

    public String getIdsDataString(Context context) {
        return PrefsStore.getString(context, "local_industry");
    }


    /**
     * Layout in hex characters: user id 0-8, status 8-10, last station 10-14, handle date 14-22,
     * timestamp 22-30, logic number 30-46, ticket type 46-50, transaction sequence 50-58, issue
     * and sign channel 58-62. Characters past 62 are not parsed but still enter the QR through
     * getIdsDataString.
     */
    @NonNull
    public IDSData parseIdsData(String idsDataStr) {
        // 按固定位置截取行业数据各字段
        String itpUserId = idsDataStr.substring(0, 8);
        String qrStatus = idsDataStr.substring(8, 10);
        String lastStationCode = idsDataStr.substring(10, 14);
        String qrHandleDate = idsDataStr.substring(14, 22);
        String timestamp = idsDataStr.substring(22, 30);
        String ticketLogicNo = idsDataStr.substring(30, 46);
        String ticketType = idsDataStr.substring(46, 50);
        String transSeq = idsDataStr.substring(50, 58);
        String issueChannelCode = idsDataStr.substring(58, 60);
        String signChannelCode = idsDataStr.substring(60, 62);

        IDSData idsData = new IDSData();
        idsData.setItpUserId(itpUserId);
        idsData.setQrStatus(qrStatus);
        idsData.setLastStationCode(lastStationCode);
        idsData.setQrHandleDate(qrHandleDate);
        idsData.setTimeStamp(timestamp);
        idsData.setTicketLogicNo(ticketLogicNo);
        idsData.setTicketType(ticketType);
        idsData.setTransSeq(transSeq);
        idsData.setIssueChannelCode(issueChannelCode);
        idsData.setSignChannelCode(signChannelCode);
        return idsData;
    }




    /**
     * BLE data is 22 hex characters: status 2, last station 4, handle date 8 and transaction
     * sequence 8. updateBleEntry, updateBleExit and saveBleDataFromIds all write this same layout.
     */
    public BleData getBleData(Context context) {
        String orgBleData = PrefsStore.getString(context, "local_ble_data");
        if (TextUtils.isEmpty(orgBleData)) {
            return null;
        }
        MLog.d(LOG_TAG, "getLocalBleData orgBleData=" + orgBleData);
        String qrStatus = orgBleData.substring(0, 2);
        String lastStationCode = orgBleData.substring(2, 6);
        String qrHandleDate = orgBleData.substring(6, 14);
        String transSeq = orgBleData.substring(14, 22);

        BleData bleData = new BleData();
        bleData.setQrStatus(qrStatus);
        bleData.setLastStationCode(lastStationCode);
        bleData.setQrHandleDate(qrHandleDate);
        bleData.setTransSeq(transSeq);

        MLog.d(LOG_TAG, "getLocalBleData format =" + bleData.toString());
        return bleData;
    }

    /**
     * 读取本地工作秘钥
     */
    private KeyData getWorkKey(Context context) {
        String wkStr = PrefsStore.getString(context, "local_w_k");
        if (TextUtils.isEmpty(wkStr)) {
            return null;
        }
        // Read back with Gson from the string saveKeys stored, so both must agree on the KeyData
        // format.
        return new Gson().fromJson(wkStr, KeyData.class);
    }

    /**
     * 读取本地用户秘钥
     */
    private KeyData getUserKey(Context context) {
        String ukStr = PrefsStore.getString(context, "local_u_k");
        if (TextUtils.isEmpty(ukStr)) {
            return null;
        }
        KeyData userKey = new Gson().fromJson(ukStr, KeyData.class);
        return userKey;
    }

    /**
     * 比较行业数据和蓝牙数据的TransSeq，行业数据不小于蓝牙数据时用行业数据覆盖蓝牙数据
     */
    public void reconcileCache(Context context) {
        // Both sequences are hex. With industry "0000000a" (10) and BLE "00000009" (9), BLE data
        // is rebuilt from the industry record; with 9 against 10 the BLE record stays. Both
        // records must be present, or parsing throws.
        IDSData idsData = getIdsData(context);
        BleData bleData = getBleData(context);
        int idsTransSeq = Integer.parseInt(idsData.getTransSeq(), 16);
        int bleTransSeq = Integer.parseInt(bleData.getTransSeq(), 16);
        MLog.d(LOG_TAG, "行业数据SEQ=" + idsTransSeq + " 蓝牙数据SEQ=" + bleTransSeq);
        if (idsTransSeq >= bleTransSeq) {
            saveBleDataFromIds(context, PrefsStore.getString(context, "local_industry"));
        }
    }

    /**
     * Only key id "01" goes to the user-key slot and every other id to the work-key slot, so if
     * the list holds several keys of one kind the last one wins. The method is synchronized on
     * this instance, like the other save methods.
     */
    public synchronized void saveKeys(Context context, List<KeyData> keys) {
        for (KeyData keyData : keys) {
            if (TextUtils.equals(keyData.getKeyId(), "01")) {
                PrefsStore.putString(context, "local_u_k", keyData.toString());
            } else {
                PrefsStore.putString(context, "local_w_k", keyData.toString());
            }
        }
        // 读取缓存的工作秘钥
        String wkStr = PrefsStore.getString(context, "local_w_k");
        KeyData workKey = new Gson().fromJson(wkStr, KeyData.class);
        MLog.d(LOG_TAG, "CACHE DATA = " + (workKey != null ? workKey.getKeyId() : null));
    }

    public synchronized void saveThirdUser(Context context, String userId, String cardId) {
        PrefsStore.putString(context, "third_user_id", userId);
        PrefsStore.putString(context, "card_id", cardId);
    }

    /**
     * Also rebuilds BLE data from the new industry record, which replaces any earlier entry or
     * exit update. saveIndustryDataIfPresent below leaves BLE data alone and skips empty input.
     */
    public synchronized void saveIndustryData(Context context, String industryData) {
        PrefsStore.putString(context, "local_industry", industryData);
        saveBleDataFromIds(context, industryData);
    }

    public synchronized void saveIndustryDataIfPresent(Context context, String industryData) {
        if (!TextUtils.isEmpty(industryData)) {
            PrefsStore.putString(context, "local_industry", industryData);
        }
    }

    /**
     * Entry keeps the stored transaction sequence; only exit increments it. Existing BLE data is
     * required, because the sequence is read from it.
     */
    public void updateBleEntry(Context context, String qrStatus, String lastStationCode, String qrHandleDate) {
        MLog.d(LOG_TAG, "updateBLEEntry ::qrStatus =" + qrStatus + " lastStationCode =" + lastStationCode + " qrHandleDate =" + qrHandleDate + " ");
        StringBuilder data = new StringBuilder();
        data.append(qrStatus);
        data.append(lastStationCode);
        data.append(qrHandleDate);
        String transSeq = getBleData(context).getTransSeq();
        data.append(transSeq);
        String finalBleData = data.toString();
        MLog.d(LOG_TAG, "updateBLEEntry BleData=" + finalBleData);
        PrefsStore.putString(context, "local_ble_data", finalBleData);
    }

    public void updateBleExit(Context context, String qrStatus, String lastStationCode, String qrHandleDate) {
        MLog.d(LOG_TAG, "updateBLEExit ::qrStatus =" + qrStatus + " lastStationCode =" + lastStationCode + " qrHandleDate =" + qrHandleDate + " ");
        BleData orgBleData = getBleData(context);
        MLog.d(LOG_TAG, "updateBLEExit org BleData=" + orgBleData);
        //查找本地蓝牙数据里transSeq并对值+1
//        出站要把当前事件流水号+1
        StringBuilder data = new StringBuilder();
        data.append(qrStatus);
        data.append(lastStationCode);
        data.append(qrHandleDate);
        String transSeq = orgBleData.getTransSeq();
        // For example, "000000ff" is 255, plus 1 is 256, which is written back as "00000100".
        int hexValue = Integer.parseInt(transSeq, 16);
        hexValue += 1;
        String hex = Integer.toHexString(hexValue);
        hex = RequestFormatter.padLeft(hex, 8, "0");
        data.append(hex);
        String finalBleData = data.toString();
        MLog.d(LOG_TAG, "updateBLEExit new BleData=" + finalBleData);
        PrefsStore.putString(context, "local_ble_data", finalBleData);
    }

    /**
     * Copies the four fields the two records share, so BLE data gets its 22-character layout
     * straight from the industry record.
     */
    public void saveBleDataFromIds(Context context, String idsDataStr) {
        IDSData idsData = parseIdsData(idsDataStr);

        StringBuilder data = new StringBuilder();
        data.append(idsData.getQrStatus());
        data.append(idsData.getLastStationCode());
        data.append(idsData.getQrHandleDate());
        data.append(idsData.getTransSeq());
        String bleData = data.toString();
        MLog.d(LOG_TAG, "save ble data= " + bleData);
        PrefsStore.putString(context, "local_ble_data", bleData);
    }

    /**
     * Left-pads the hex to 16 digits, that is 8 bytes, before TimeUtil.bytesToLong, so "00000e10"
     * becomes "0000000000000e10". Any exception gives -1.
     */
    private long parseDateToSeconds(@NonNull String dateStr) {
        try {
            String completedDateStr = RequestFormatter.padLeft(dateStr, 16, "0");
            byte[] dateBytes = HexUtil.hexToBytes(completedDateStr);
            long time = TimeUtil.bytesToLong(dateBytes);
            MLog.d(LOG_TAG, "parseDateToLong : " + time);
            return time;
        } catch (Exception e) {
            MLog.d(LOG_TAG, "parseDateToLong occur error:", e);
            return -1;
        }
    }

    /**
     * 以2000-01-01 00:00:00为起点、经NTP时间差校正后的毫秒数
     */
    private long getCorrectedTime() {
        try {
            // The base date is parsed in the device's default time zone. Subtracting
            // serverTimeOffset moves local time toward server time, and a ParseException yields
            // -1.
            Date baseDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse("20000101000000");
            return System.currentTimeMillis() - serverTimeOffset - baseDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private String toHexTimestamp(long time) {
        // Milliseconds become seconds, are truncated to int and padded to 8 hex digits. For
        // example, 1,000,000 ms gives 1000 s, written as "000003e8".
        String timeStr = Integer.toHexString((int) (time / 1000));
        timeStr = RequestFormatter.padLeft(timeStr, 8, "0");
        MLog.d(LOG_TAG, "org = " + time + " after convert = " + timeStr);
        return timeStr;
    }

    private static final SecureRandom DIGIT_RANDOM = new SecureRandom();

    /**
     * Produces exactly 12 characters, each a digit 0-9 drawn from SecureRandom.
     */
    public static String generateRandomDigits() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            int n = DIGIT_RANDOM.nextInt(10);
            builder.append(n);
        }
        return builder.toString();
    }

    /**
     * Removes all six keys this class writes, including the third-party user id and card id.
     */
    public void clearCache(Context context) {
        PrefsStore.remove(context, "local_industry");
        PrefsStore.remove(context, "local_w_k");
        PrefsStore.remove(context, "local_u_k");
        PrefsStore.remove(context, "local_ble_data");
        PrefsStore.remove(context, "third_user_id");
        PrefsStore.remove(context, "card_id");
    }

    /**
     * providerId is sent with each retried report in uploadFailedRecords.
     */
    private String providerId;
    private String random;

    public void setProviderId(String providerId) {
        MLog.d(LOG_TAG, "providerId=" + providerId);
        this.providerId = providerId;
    }

    public void setRandom(String random) {
        MLog.d(LOG_TAG, "random=" + random);
        this.random = random;
    }

    /**
     * Uses the same decoding as parseDateToSeconds, so the handle dates of the BLE and industry
     * records compare as plain numbers.
     */
    private long parseHandleDateToSeconds(@NonNull String dateStr) {
        try {
            String completedDateStr = RequestFormatter.padLeft(dateStr, 16, "0");
            byte[] dateBytes = HexUtil.hexToBytes(completedDateStr);
            long time = TimeUtil.bytesToLong(dateBytes);
            MLog.d(LOG_TAG, "parseDateToLong : " + time);
            return time;
        } catch (Exception e) {
            MLog.d(LOG_TAG, "parseDateToLong occur error:", e);
            return -1;
        }
    }

    /**
     * Sends only the first stored record per QR run, and since runs repeat every three seconds a
     * backlog drains one record at a time. Success deletes records matching the request's handle
     * date time. Failure leaves the record for a later run. The record's own random value is sent,
     * not the field set by setRandom.
     */
    private void uploadFailedRecords(Context context) {
        // 重新上报之前通知失败的交易记录，成功后删除本地对应记录
        List<NotiAgmVerifyResultRandomRq> records = TicketDao.getInstance(context).loadAll();
        MLog.d(LOG_TAG, "handleNotiFailedTransRecord : " + (records != null ? records.size() : ""));
        if (records == null || records.size() < 1) {
            return;
        }
        final NotiAgmVerifyResultRq request = records.get(0).getNotiAgmVerifyResultRq();
        String random = records.get(0).getRandom();
        final ResultCallback<NotiAgmVerifyResultRs> callback = new ResultCallback<NotiAgmVerifyResultRs>() {
            @Override
            public void onSuccess(NotiAgmVerifyResultRs data) {
                handleResult(data);
            }

            public void handleResult(NotiAgmVerifyResultRs data) {
                TicketDao.getInstance(context).deleteByHandleDateTime(request.getHandleDateTime());
            }

            @Override
            public void onFailed(HttpResult failed) {
            }
        };
        //请求
        new TicketModel().notiAgmVerifyResult(context, request, providerId, random, callback);
    }

}
