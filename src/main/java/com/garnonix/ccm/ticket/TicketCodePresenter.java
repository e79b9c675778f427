/*
 * Drives the ticket QR-code flow for an SDK caller. Each entry point reads string values from the
 * caller's parameter map, asks TicketModel for server data, stores the results through
 * TicketDataManager, and reports back through SdkCCMCallback as a result code plus a map holding
 * retMsg and other fields. init fires key-list, industry-data and station-version requests side by
 * side. fetch either builds a QR code from valid local data or requests keys and then industry
 * data in sequence before building it. Each QR result also goes to a lazily created
 * PostPayBLEManager, whose Bluetooth setup runs at most once after each fetch or destroy, gated by
 * qrInitialized. Request failures go through handleCommonError, which turns the server code into
 * the callback's result code.
 */
package com.garnonix.ccm.ticket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garnonix.ccm.SdkCCMCallback;
import com.garnonix.ccm.ble.PostPayBLEManager;
import com.garnonix.ccm.model.BleData;
import com.garnonix.ccm.model.IDSData;
import com.garnonix.ccm.model.KeyData;
import com.garnonix.ccm.model.Line;
import com.garnonix.ccm.model.RequestExcessFareRs;
import com.garnonix.ccm.model.RequestIndustryDataRs;
import com.garnonix.ccm.model.RequestKeyListRs;
import com.garnonix.ccm.model.RequestStationLineRs;
import com.garnonix.ccm.model.RequestStationVersionRs;
import com.garnonix.ccm.model.RequestTransListRs;
import com.garnonix.ccm.model.Station;
import com.garnonix.ccm.model.base.HttpResult;
import com.garnonix.ccm.base.ResultCallback;
import com.garnonix.ccm.ticket2.TicketModel;
import com.garnonix.ccm.utils.DateUtils;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.PermissionUtils;
import com.garnonix.ccm.utils.PrefsStore;

import java.util.HashMap;
import java.util.List;

public class TicketCodePresenter implements TicketCodeContract.Presenter {

    private static final String TAG = "CCMTicketCodePresenter";

    /**
     * Provider id and random value from the latest init or fetch. generateQrCode reads them each
     * time a QR code arrives and passes them to the BLE manager, so a later init or fetch changes
     * what an earlier refresh loop sends.
     */
    private String providerId;
    private String random;

    /**
     * False until the first successful QR code after fetch or destroy. That success sets it and
     * starts BLE setup, so later refreshes only update the BLE ticket info.
     */
    private boolean qrInitialized = false;

    private TicketModel ticketModel;
    private TicketDataManager  cardStore;
    /**
     * Created on first use by getBleManager and null until then, which is why destroy checks it.
     */
    private PostPayBLEManager bleManager;

    /**
     * The BLE manager is not built here because its constructor takes an Activity, and none is
     * available until the first call.
     */
    public TicketCodePresenter() {
        MLog.d(TAG, "onCreate");
        this.ticketModel = new TicketModel();
        this.cardStore = new TicketDataManager();
    }

    /**
     * Reports 0 with an empty map at once, before any request finishes. It then starts three
     * independent requests, and each failure reports again through the same callback, so the
     * caller can receive several results. No QR code is built here; the requests only refill local
     * storage. Any key missing from the map becomes the text "null" through String.valueOf.
     */
    @Override
    public void init(final Activity activity, HashMap<String,Object> param, final SdkCCMCallback callback) {
        MLog.initWriteLog(activity);//开始日志记录
        MLog.d(TAG, "init");

        logParams(param);
        // Runs before any request, so a changed user or card drops the old cache before the new
        // keys and industry data are saved.
        clearOnUserChange(activity, param);

        if (callback != null) {
            callback.onReceiveResult(0, new HashMap<String, Object>());
        }

        final String providerId = String.valueOf(param.get("providerId"));
        final String thirdUserId = String.valueOf(param.get("thirdUserId"));
        final String cardId = String.valueOf(param.get("cardId"));
        final String cardType = String.valueOf(param.get("cardType"));
        final String random = String.valueOf(param.get("random"));

        this.providerId = providerId;
        this.random = random;

        // The key list and industry data are requested in parallel here. fetch, by contrast, waits
        // for the keys before it asks for industry data.
        ticketModel.requestKeyList(thirdUserId, cardId, cardType, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleKeyList((RequestKeyListRs) response);
            }

            @Override
            public void onFailed(HttpResult result) {
                MLog.d(TAG, "onFailed");
                handleCommonError(callback, result);
            }

            public void handleKeyList(RequestKeyListRs response) {
                MLog.d(TAG, "onSuccess");

                List<KeyData> keyList = response.getKeyList();

                //保存key list数据
                cardStore.saveKeys(activity, keyList);

                //保存第三方用户信息
                cardStore.saveThirdUser(activity, thirdUserId, cardId);
            }
        });

        ticketModel.requestIndustryData(thirdUserId, cardId, cardType, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleIndustryData((RequestIndustryDataRs) response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                // Runs before the general error report, so a code 8005 response has already
                // cleared the local cache by the time the caller hears of it.
                handleBlackList(httpResult, activity);
                handleCommonError(callback, httpResult);
            }

            public void handleIndustryData(RequestIndustryDataRs response) {
                MLog.d(TAG, "requestIndustryData = " + response.toString());

                //保存行业数据SJT
                String cardDataBase64 = response.getCardData();

                cardStore.saveIndustryDataIfPresent(activity, cardDataBase64);

                //保存BLE行业数据
                BleData bleData = cardStore.getBleData(activity);

                // BLE data is taken from the industry data only when none is stored yet, so an
                // existing BLE record is kept across init calls.
                if (bleData == null) {
                    //如果还没有BLE行业数据， 则从行业数据中提取
                    cardStore.saveBleDataFromIds(activity, cardDataBase64);
                }

                //比较缓存
                cardStore.reconcileCache(activity);
            }
        });

        // On success, checkStationVersion may call queryStationList, which sends another result
        // through this same callback.
        ticketModel.requestStationVersion(param, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleStationVersion((RequestStationVersionRs) response);
            }

            @Override
            public void onFailed(HttpResult result) {
                handleCommonError(callback, result);
            }

            public void handleStationVersion(RequestStationVersionRs response) {
                MLog.d(TAG, " requestLineStationCodeVersion success res = " + response.toString());

                checkStationVersion(activity, response, param, callback);
            }
        });
    }

    /**
     * Only code 8005 clears the cache; every other failure code leaves local data untouched.
     */
    private void handleBlackList(HttpResult httpResult, Activity activity) {
        MLog.d(TAG, " handle black list ");

        if (TextUtils.equals(httpResult.getCode(), "8005")) {
            MLog.d(TAG, "" + httpResult.getMsg());

            if (cardStore != null) {
                cardStore.clearCache(activity);
            }
        }
    }

    /**
     * Synchronized, so two fetch calls cannot interleave their stopping and restarting of timers
     * and BLE, or their updates to the provider and random values.
     */
    @Override
    public synchronized void fetch(final Activity activity, HashMap<String,Object> param, final SdkCCMCallback callback) {
        MLog.d(TAG, "fetch");

        // Reset so that the first QR code produced by this fetch starts BLE setup again after the
        // stop below.
        qrInitialized = false;

        this.logParams(param);
        this.clearOnUserChange(activity, param);

        // Stops the previous QR refresh timers and BLE operation before anything new starts.
        this.cardStore.stopTimers();
        //关闭之前的BLE
        this.getBleManager(activity).stopBleOpt();
        //打开蓝牙
        this.getBleManager(activity).requestOpenBlueTooth(activity);

        // Location permission is requested with request code 100 but not awaited; the flow
        // continues whether or not it is granted.
        if (!PermissionUtils.checkPermission(activity, PermissionUtils.PermissionType.LOCATION)) {
            PermissionUtils.requestPermission(activity, PermissionUtils.PermissionType.LOCATION, 100);
        }

        final String providerId = String.valueOf(param.get("providerId"));
        final String random = String.valueOf(param.get("random"));
        this.providerId = providerId;
        this.random = random;
        this.cardStore.setProviderId(providerId);
        this.cardStore.setRandom(random);

        //检查本地数据
        boolean validDataInfo = this.cardStore.hasValidLocalData(activity);

        // With valid local data no network call is made. Otherwise the cache is wiped and rebuilt
        // from the server before a QR code can be produced.
        if (validDataInfo) {
            //有本地数据

            //生成二维码
            this.generateQrCode(activity, callback);
        } else {
            //无本地数据, 需要请求数据

            this.cardStore.clearCache(activity);

            final String thirdUserId = String.valueOf(param.get("thirdUserId"));
            final String cardId = String.valueOf(param.get("cardId"));
            final String cardType = String.valueOf(param.get("cardType"));

            this.ticketModel.requestKeyList(thirdUserId, cardId, cardType, providerId, random, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleKeyList((RequestKeyListRs) response);
                }

                @Override
                public void onFailed(HttpResult result) {
                    MLog.d(TAG, "onFailed");
                    handleCommonError(callback, result);
                }

                public void handleKeyList(RequestKeyListRs response) {
                    MLog.d(TAG, "onSuccess");

                    List<KeyData> keyList = response.getKeyList();

                    //保存key list数据
                    cardStore.saveKeys(activity, keyList);

                    //保存第三方用户信息
                    cardStore.saveThirdUser(activity, thirdUserId, cardId);

                    // Industry data is requested only after the keys are saved, so the QR code
                    // below is built only once both are stored. A failure at either step ends the
                    // chain with an error report and no QR code.
                    ticketModel.requestIndustryData(thirdUserId, cardId, cardType, providerId, random, new ResultCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            handleIndustryData((RequestIndustryDataRs) response);
                        }

                        @Override
                        public void onFailed(HttpResult httpResult) {
                            handleBlackList(httpResult, activity);
                            handleCommonError(callback, httpResult);
                        }

                        public void handleIndustryData(RequestIndustryDataRs response) {
                            MLog.d(TAG, "requestIndustryData = " + response.toString());

                            //保存行业数据
                            cardStore.saveIndustryData(activity, response.getCardData());

                            //生成二维码
                            generateQrCode(activity, callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * Accepts industry data pushed in msgInfo. It drops the data when its timestamp fails the
     * store's check; otherwise it saves the data and reconciles the cache. No path here calls the
     * callback.
     */
    @Override
    public void push(final Activity activity, HashMap<String, Object> param, final SdkCCMCallback callback) {
        MLog.d(TAG, "push");

        this.logParams(param);

        if (param != null) {
            String msgInfo = String.valueOf(param.get("msgInfo"));

            if (TextUtils.isEmpty(msgInfo)) {
                return;
            }

            // The payload is parsed only to read its timestamp; the raw msgInfo string is what
            // gets stored.
            IDSData ids = cardStore.parseIdsData(msgInfo);

            if (!cardStore.isTimeStampValid(ids.getTimeStamp())) {
                MLog.d(TAG, "行业数据已过期");

                return;
            }

            cardStore.saveIndustryDataIfPresent(activity, msgInfo);

            cardStore.reconcileCache(activity);
        }
    }

    /**
     * Serves lines and stations from preferences, with no network call, when both cached strings
     * are non-empty. If either is empty it fetches both from the server. Either way the caller
     * gets JSON text, not objects, under "lines" and "stations".
     */
    @Override
    public void queryStationList(final Activity activity,HashMap<String,Object> param, final SdkCCMCallback callback) {
        MLog.d(TAG, "queryStationList");

        this.logParams(param);

        //先查本地
        String line = PrefsStore.getString(activity, "save_line_list");
        String station = PrefsStore.getString(activity, "save_station_list");

        MLog.d(TAG, "queryStationList LINE = " + line);
        MLog.d(TAG, "queryStationList STATION = " + station);

        if (!TextUtils.isEmpty(line) && !TextUtils.isEmpty(station)) {
            MLog.d(TAG, " use local station info --");

            HashMap<String, Object> resultMap = this.buildResult("SUCCESS");

            resultMap.put("lines", line);
            resultMap.put("stations", station);
            callback.onReceiveResult(0, resultMap);

            return;
        } else {
            MLog.d(TAG, " no local station info --");
        }

        final String providerId = String.valueOf(param.get("providerId"));
        final String random = String.valueOf(param.get("random"));

        this.ticketModel.requestStationLine(param, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleStationLine((RequestStationLineRs) response);
            }

            @Override
            public void onFailed(HttpResult result) {
                MLog.d(TAG, "requestStationLineList onFailed");

                handleCommonError(callback, result);
            }

            public void handleStationLine(RequestStationLineRs response) {
                MLog.d(TAG, "requestStationLineList onSuccess");

                HashMap<String, Object> resultMap = buildResult("SUCCESS");

                List<Line> lines = response.getLineCodeRecord();
                List<Station> stations = response.getStationCodeRecord();

                // The lists become JSON text once, and the same strings go both to the caller and
                // into preferences, so cached and fresh replies have the same form.
                Gson gson = new Gson();
                String stationStr = gson.toJson(stations);
                String lineStr = gson.toJson(lines);

                resultMap.put("lines", lineStr);
                resultMap.put("stations", stationStr);

                // The caller is answered before the lists and their versions are stored. The
                // stored versions are what checkStationVersion later compares against.
                callback.onReceiveResult(0, resultMap);

                PrefsStore.putString(activity, "save_line_list", lineStr);
                PrefsStore.putString(activity, "save_station_list", stationStr);
                PrefsStore.putString(activity, "save_line_code_version", response.getLineCodeIdx());
                PrefsStore.putString(activity, "save_station_code_version", response.getStationCodeIdx());
            }
        });
    }

    /**
     * Adds the last BLE ticket state to the caller's own param map, so those keys remain in that
     * map after the call, then requests the excess fare. Any returned card data is saved and
     * reconciled in the same way as pushed industry data.
     */
    @Override
    public void requestExcessFare(final Activity activity, HashMap<String,Object> param, final SdkCCMCallback callback) {
        MLog.d(TAG, "requestExcessFare");

        this.logParams(param);

        final String providerId = String.valueOf(param.get("providerId"));
        final String random = String.valueOf(param.get("random"));

        BleData bleData = this.cardStore.getBleData(activity);

        if (bleData != null) {
            // The sequence is held as hex text, so for example "1A" is sent as 26.
            param.put("bleTikcetTransSeq", Integer.parseInt(bleData.getTransSeq(), 16));
            param.put("bleCardStatus", bleData.getQrStatus());
            // Seconds times 1000L gives milliseconds as a long. In int arithmetic, any value above
            // 2,147,483 seconds would overflow.
            param.put("bleTransDatetime", DateUtils.formatTime(DateUtils.parseSeconds(bleData.getQrHandleDate())*1000L));
            // Appending "FFFF" to the last station code forms the device code; for example,
            // station "0123" becomes "0123FFFF".
            param.put("bleTransDeviceCode", bleData.getLastStationCode()+"FFFF");
        }

        this.ticketModel.requestExcessFare(param, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleExcessFare((RequestExcessFareRs) response);
            }

            public void handleExcessFare(RequestExcessFareRs response) {
                MLog.d(TAG, "onSuccess");

                if (response != null) {
                    cardStore.saveIndustryDataIfPresent(activity, response.getCardData());

                    cardStore.reconcileCache(activity);
                }

                if (callback != null) {
                    callback.onReceiveResult(0, buildResult(response.getRetMsg()));
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                MLog.d(TAG, "onFailed::" + result.toString());

                handleCommonError(callback, result);
            }
        });
    }

    /**
     * Passes the server's paging fields through unchanged and sends the record list as JSON text
     * under "ticketTransRecord".
     */
    @Override
    public void requestTransList(final Activity activity, HashMap<String,Object> param, final SdkCCMCallback callback) {
        MLog.d(TAG, "requestTransList");

        this.logParams(param);

        final String providerId = String.valueOf(param.get("providerId"));
        final String random = String.valueOf(param.get("random"));

        this.ticketModel.requestTransList(param, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleTransList((RequestTransListRs) response);
            }

            @Override
            public void onFailed(HttpResult result) {
                MLog.d(TAG, "onFailed");

                handleCommonError(callback, result);
            }

            public void handleTransList(RequestTransListRs response) {
                MLog.d(TAG, "onSuccess：：" + response.toString());

                HashMap<String, Object> resultMap = buildResult("SUCCESS");

                resultMap.put("pageNumber", response.getPageNumber());
                resultMap.put("pageSize", response.getPageSize());
                resultMap.put("totalPage", response.getTotalPage());

                resultMap.put("ticketTransRecord", new Gson().toJson(response.getTicketTransRecord()));

                callback.onReceiveResult(0, resultMap);
            }
        });
    }

    /**
     * Only checks station versions; a newer server version triggers queryStationList to refresh lines
     * and stations.
     */
    @Override
    public void requestLineStationCodeVersion(final Activity activity, HashMap<String,Object> param, final SdkCCMCallback callback) {
        //检查当前站点数据

        final String providerId = String.valueOf(param.get("providerId"));
        final String random = String.valueOf(param.get("random"));

        // When both stored versions are already current, this callback is not called at all; only
        // a list refresh or a failure reports back.
        this.ticketModel.requestStationVersion(param, providerId, random, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleStationVersion((RequestStationVersionRs) response);
            }

            @Override
            public void onFailed(HttpResult result) {
                MLog.d(TAG, " requestLineStationCodeVersion onFailed");

                handleCommonError(callback, result);
            }

            public void handleStationVersion(RequestStationVersionRs response) {
                MLog.d(TAG, " requestLineStationCodeVersion success res = " + response.toString());

                checkStationVersion(activity, response, param, callback);
            }
        });
    }

    private void checkStationVersion(Activity activity, RequestStationVersionRs response, HashMap<String,Object> param, final SdkCCMCallback callback) {
        // These are the keys that queryStationList writes after each server fetch.
        String saveLineVersion = PrefsStore.getString(activity, "save_line_code_version");
        String saveStationVersion = PrefsStore.getString(activity, "save_station_code_version");
        MLog.d(TAG, "保存的line station " + saveLineVersion + "  " + saveStationVersion);

        // Compares versions as numbers ("10" is newer than "9"; none stored counts as 0). If both
        // stored versions are at least the server's, nothing is refreshed; otherwise the cached
        // lists are dropped and queryStationList, with the same param and callback, fetches and stores
        // the lists and their versions from the server.
        if (Long.parseLong("0" + saveLineVersion) >= Long.parseLong(response.getLineCodeIdx())
                && Long.parseLong("0" + saveStationVersion) >= Long.parseLong(response.getStationCodeIdx())) {
            MLog.d(TAG, " no no need update version - line or station ");

            return;
        } else {
            MLog.d(TAG, " need update version - line or station ");
            /** 需要更新版本表 */

            PrefsStore.remove(activity, "save_line_list");
            // Removing only the line list above is enough to force a server fetch, because
            // queryStationList uses its cache only when both lists are non-empty.
            queryStationList(activity, param, callback);
        }
    }

    /**
     * Stops the refresh timers and any BLE operation and resets qrInitialized, so a later fetch
     * starts BLE setup again. The model, store and BLE manager are kept, so the presenter can be
     * reused.
     */
    @Override
    public void destroy() {
        MLog.d(TAG, "destroy");

        if (this.cardStore != null) {
            this.cardStore.stopTimers();
        }
        if (this.bleManager != null) {
            this.bleManager.stopBleOpt();
        }
        this.qrInitialized = false;
    }

    /**
     * The store calls back for each QR code it produces, so onSuccess may run many times per
     * fetch. Each run reports the code to the caller and refreshes the BLE ticket info.
     */
    private void generateQrCode(final Activity activity, final SdkCCMCallback callback) {
        this.cardStore.startAutoRefresh(activity, new TicketDataManager.QrCodeCallback() {
            @Override
            public void onSuccess(String qrcode, String qrStatus, int qrCodeLen, int sjtMode, String sjtTime, String sjtNo) {
                MLog.d(TAG, " generate qrCode onSuccess ");
                HashMap<String, Object> resultMap = new HashMap<>();

                // With an empty QR string the caller still gets code 0, but with an empty map.
                if (!TextUtils.isEmpty(qrcode)) {
                    resultMap.put("qrcodeLen", qrCodeLen);
                    resultMap.put("qrcode", qrcode);
                    resultMap.put("refreshInterval", 3000);
                    resultMap.put("qrStatus", qrStatus);
                }

                // Status "01" maps to type 1; any other status, including null, maps to type 2.
                int qrType = TextUtils.equals("01", qrStatus) ? 1 : 2;

                //设置二维码和SJT相关数据到蓝牙通信
                getBleManager(activity).setSjtInfo(sjtMode, qrType, sjtTime, sjtNo, providerId, random);

                callback.onReceiveResult(0, resultMap);

                // Uses the bleManager field directly, relying on the getBleManager call above to
                // have created it.
                if (!qrInitialized) {
                    qrInitialized = true;

                    //在此初始化BLE
                    bleManager.initBluetoothOpt(activity);
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                MLog.d(TAG, " generate qrCode onFailed ");
                callback.onReceiveResult(code, buildResult(msg));
            }
        });
    }

    private void logParams(HashMap<String, Object> param) {
        if (param != null) {
            MLog.d(TAG, param.toString());
        } else {
            MLog.d(TAG, "param is null");
        }
    }

    /**
     * Every result map starts with a single retMsg entry, and callers add their own fields to it.
     */
    public HashMap<String, Object> buildResult(String msg) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("retMsg", msg);

        return map;
    }

    /**
     * Codes 70001, 70003 and 77777 are reported as -1. Any other code is sent as its number, so
     * "8005" becomes 8005. A code that is not a number, such as "E01" or null, falls back to -1.
     * The server message always goes in retMsg.
     */
    private void handleCommonError(final SdkCCMCallback callback, HttpResult result) {
        if (TextUtils.equals(result.getCode(), "70001")
                || TextUtils.equals(result.getCode(), "70003")
                || TextUtils.equals(result.getCode(), "77777")) {
            callback.onReceiveResult(-1, this.buildResult(result.getMsg()));
        } else {
            int resultCode = -1;

            try {
                resultCode = Integer.valueOf(result.getCode());
            } catch (Exception e) {
                MLog.d(TAG, "handleCommonError:", e);
            }
            callback.onReceiveResult(resultCode, this.buildResult(result.getMsg()));
        }
    }

    /**
     * Clears the whole cache when the incoming user or card id differs from the stored one, so one
     * card's data is not kept under another. An id missing from the map compares as the text
     * "null".
     */
    private void clearOnUserChange(Context context,HashMap<String, Object> param) {
        String curThirdUserId = String.valueOf(param.get("thirdUserId"));
        String curCardId = String.valueOf(param.get("cardId"));

        String lastThirdUserId = PrefsStore.getString(context, "third_user_id");
        String lastCardId = PrefsStore.getString(context, "card_id");

        if (!TextUtils.equals(curThirdUserId, lastThirdUserId) || !TextUtils.equals(curCardId, lastCardId)) {
            //第三方用户信息变化时
            this.cardStore.clearCache(context);
        }
    }

    /**
     * Built with the first Activity passed in and reused afterwards, even when later calls pass a
     * different Activity.
     */
    private PostPayBLEManager getBleManager(Activity activity) {
        if (bleManager == null) {
            bleManager = new PostPayBLEManager(activity);
        }
        return bleManager;
    }
}
