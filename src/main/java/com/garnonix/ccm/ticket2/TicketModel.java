/*
 * Builds signed, form-encoded ticket requests and sends them through TicketApi, reporting each
 * result to a ResultCallback. Every public request method follows the same steps: fill a request
 * object, serialize and sign it with buildSignedRequest (or its plain variant), subscribe to the
 * matching fetch call, and register the subscription with the inherited addDisposable. Successful
 * responses go to dispatchResponse and errors go to the consumer from getExceptionConsumer, both
 * inherited from BaseModel. Signing reads the timestamp once and uses the same value in the signed
 * text and the query, so the server sees matching values.
 */
package com.garnonix.ccm.ticket2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnonix.ccm.base.BaseModel;
import com.garnonix.ccm.base.ResultCallback;
import com.garnonix.ccm.model.CommonInfo;
import com.garnonix.ccm.model.NotiAgmVerifyResultRq;
import com.garnonix.ccm.model.NotiAgmVerifyResultRs;
import com.garnonix.ccm.model.RequestExcessFareRq;
import com.garnonix.ccm.model.RequestExcessFareRs;
import com.garnonix.ccm.model.RequestIndustryDataRq;
import com.garnonix.ccm.model.RequestIndustryDataRs;
import com.garnonix.ccm.model.RequestKeyListRs;
import com.garnonix.ccm.model.RequestStationLineRq;
import com.garnonix.ccm.model.RequestStationLineRs;
import com.garnonix.ccm.model.RequestStationVersionRq;
import com.garnonix.ccm.model.RequestStationVersionRs;
import com.garnonix.ccm.model.RequestTransListRq;
import com.garnonix.ccm.model.RequestTransListRs;
import com.garnonix.ccm.model.base.CssRequest;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.RequestFormatter;
import com.garnonix.ccm.utils.RsaUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class TicketModel extends BaseModel {

    /**
     * Shared by every request this instance builds, through currentTimestamp.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    /**
     * Sends a CommonInfo carrying only the user, card id and card type as the business data to be
     * signed.
     */
    public void requestKeyList(String thirdUserId,
                               String cardId,
                               String cardType,
                               String providerId,
                               String random,
                               final ResultCallback<RequestKeyListRs> callback) {

        CommonInfo info = new CommonInfo();
        info.setThirdUserId(thirdUserId);
        info.setCardId(cardId);
        info.setCardType(cardType);
        String requestStr = buildSignedRequest(info, providerId, random);

        // Subscribing here is what starts the HTTP call; the response arrives on the main thread
        // because of TicketApi's schedulers.
        Disposable disposable = TicketApi.fetchKeyList(requestStr)
                .subscribe(new Consumer<RequestKeyListRs>() {
                    @Override
                    public void accept(RequestKeyListRs rs) {
                        // RxJava 2 never emits null, so rs is never null in this consumer.
                        MLog.d("CCMTicketModel", "RES = " + rs.toString());
                        dispatchResponse(callback, rs);
                    }
                }, getExceptionConsumer(callback));

        // The Disposable is passed to the base class so the subscription can be disposed later.
        addDisposable(disposable);
    }

    public void requestIndustryData(String thirdUserId,
                                    String cardId,
                                    String cardType,
                                    String providerId,
                                    String random,
                                    final ResultCallback<RequestIndustryDataRs> callback) {

        RequestIndustryDataRq rq = new RequestIndustryDataRq();
        rq.setThirdUserId(thirdUserId);
        rq.setCardId(cardId);
        rq.setCardType(cardType);

        String requestStr = buildSignedRequest(rq, providerId, random);
        Disposable disposable = TicketApi.fetchIndustryData(requestStr)
                .subscribe(new Consumer<RequestIndustryDataRs>() {
                    @Override
                    public void accept(RequestIndustryDataRs res) {
                        dispatchResponse(callback, res);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    /**
     * Uses the plain builder, so random goes into the query exactly as given and must not contain
     * '&', '=' or other characters that break form parsing.
     */
    public void notiAgmVerifyResult(Context context, NotiAgmVerifyResultRq rq, String providerId, String random,
                                    final ResultCallback<NotiAgmVerifyResultRs> callback) {
        MLog.d("CCMTicketModel", "keyTest = " + random);
        String postingString = buildSignedRequestPlain(rq, providerId, random);

        Disposable disposable = TicketApi.fetchNotiAgmVerifyResult(postingString)
                .subscribe(new Consumer<NotiAgmVerifyResultRs>() {
                    @Override
                    public void accept(NotiAgmVerifyResultRs res) {
                        dispatchResponse(callback, res);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    /**
     * Each field is read from params with getMapValue, so a missing key, a null value or a null
     * map becomes an empty string rather than an error.
     */
    public void requestExcessFare(HashMap<String, Object> params,
                                  String providerId,
                                  String random,
                                  final ResultCallback<RequestExcessFareRs> callback) {
        RequestExcessFareRq rq = new RequestExcessFareRq();
        rq.setThirdUserId(getMapValue(params, "thirdUserId"));
        rq.setCardId(getMapValue(params, "cardId"));
        rq.setCardType(getMapValue(params, "cardType"));
        rq.setExcessFareType(getMapValue(params, "excessFareType"));
        rq.setUpgradeStationCode(getMapValue(params, "upgradeStationCode"));
        rq.setUpgradeReason(getMapValue(params, "upgradeReason"));
        rq.setUpgradeDateTime(getMapValue(params, "upgradeDateTime"));
        rq.setBleTikcetTransSeq(getMapValue(params, "bleTikcetTransSeq"));
        rq.setBleCardStatus(getMapValue(params, "bleCardStatus"));
        rq.setBleTransDatetime(getMapValue(params, "bleTransDatetime"));
        rq.setBleTransDeviceCode(getMapValue(params, "bleTransDeviceCode"));

        String postingStr = buildSignedRequest(rq, providerId, random);

        Disposable disposable = TicketApi.fetchExcessFare(postingStr)
                .subscribe(new Consumer<RequestExcessFareRs>() {
                    @Override
                    public void accept(RequestExcessFareRs rs) {
                        dispatchResponse(callback, rs);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    /**
     * Numeric paging values are sent as text. For example, an Integer 2 under "pageNumber" becomes
     * "2".
     */
    public void requestTransList(HashMap<String, Object> params,
                                 String providerId,
                                 String random,
                                 final ResultCallback<RequestTransListRs> callback) {
        RequestTransListRq rq = new RequestTransListRq();
        rq.setThirdUserId(getMapValue(params, "thirdUserId"));
        rq.setCardId(getMapValue(params, "cardId"));
        rq.setCardType(getMapValue(params, "cardType"));
        rq.setPageNumber(getMapValue(params, "pageNumber"));
        rq.setPageSize(getMapValue(params, "pageSize"));
        rq.setTotalPage(getMapValue(params, "totalPage"));

        String postingStr = buildSignedRequest(rq, providerId, random);

        Disposable disposable = TicketApi.fetchTransList(postingStr)
                .subscribe(new Consumer<RequestTransListRs>() {
                    @Override
                    public void accept(RequestTransListRs rs) {
                        dispatchResponse(callback, rs);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    public void requestStationVersion(HashMap<String, Object> params,
                                      String providerId,
                                      String random,
                                      final ResultCallback<RequestStationVersionRs> callback) {
        RequestStationVersionRq rq = new RequestStationVersionRq();
        rq.setCardId(getMapValue(params, "cardId"));
        rq.setCardType(getMapValue(params, "cardType"));
        // These two fields are fixed constants and are not read from params.
        rq.setSdkVersion("230");
        rq.setOsName("ANDROID");

        String postingStr = buildSignedRequest(rq, providerId, random);

        Disposable disposable = TicketApi.fetchStationVersion(postingStr)
                .subscribe(new Consumer<RequestStationVersionRs>() {
                    @Override
                    public void accept(RequestStationVersionRs rs) {
                        dispatchResponse(callback, rs);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    public void requestStationLine(HashMap<String, Object> params,
                                   String providerId,
                                   String random,
                                   final ResultCallback<RequestStationLineRs> callback) {

        // Sends an empty request object, so the signed bizData is the JSON of a fresh
        // RequestStationLineRq.
        RequestStationLineRq rq = new RequestStationLineRq();

        String postingStr = buildSignedRequest(rq, providerId, random);

        Disposable disposable = TicketApi.fetchStationLine(postingStr)
                .subscribe(new Consumer<RequestStationLineRs>() {
                    @Override
                    public void accept(RequestStationLineRs rs) {
                        dispatchResponse(callback, rs);
                    }
                }, getExceptionConsumer(callback));

        addDisposable(disposable);
    }

    /**
     * A null map, an absent key and a key mapped to null all return "". Any other value is
     * converted with toString.
     */
    private String getMapValue(HashMap<String, Object> map, String key) {
        if (map != null) {
            return valueToString(map.get(key));
        }
        return "";
    }

    private String valueToString(Object object) {
        if (object != null) {
            return object.toString();
        }
        return "";
    }

    /**
     * The pattern has 17 digits and uses the 24-hour "HH". For example, 13:05:09.042 on 2 March
     * 2024 becomes 20240302130509042.
     */
    private String currentTimestamp() {
        return timestampFormat.format(System.currentTimeMillis());
    }

    /**
     * Joins the fields in a fixed order with no encoding of its own. For example, providerId "P",
     * timestamp "20240302130509042" and random "R" give
     * "providerId=P&charset=UTF-8&format=json&timestamp=20240302130509042&sign=…&bizData=…&signType=01&random=R".
     * The callers encode the sign, bizData and (in one variant) random before passing them in;
     * providerId is inserted as given.
     */
    private String buildQueryParams(String bizData,
                                    String sign,
                                    String timestamp,
                                    String providerId,
                                    String random) {
        return "providerId=" + providerId +
                "&charset=UTF-8" +
                "&format=json" +
                "&timestamp=" + timestamp +
                "&sign=" + sign +
                "&bizData=" + bizData +
                "&signType=01" +
                "&random=" + random;
    }

    /**
     * The signature covers the string that RequestFormatter builds from a CssRequest holding
     * providerId, timestamp, random and the JSON bizData. The query then repeats those same
     * values, with sign, bizData and random URL-encoded. The RSA private key comes from the
     * "ccm.rsa.private.key" system property, with a fallback default.
     */
    private String buildSignedRequest(Object bizData, String providerId, String random) {
        try {
            CssRequest request = new CssRequest();
            request.setProviderId(providerId);

            // Read once and reused in both the signed text and the query; reading the clock twice
            // could make the two disagree.
            String timestamp = currentTimestamp();
            request.setTimestamp(timestamp);
            request.setRandom(random);

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            request.setBizData(gson.toJson(bizData));
            String sourceStr = RequestFormatter.format(request);

            //CREATE SIGN DATA
            String encodedSign = RsaUtils.sign(
                    sourceStr.getBytes("UTF-8"),
                    System.getProperty("ccm.rsa.private.key", "YOUR_RSA_PRIVATE_KEY")
            );
            MLog.d("CCMTicketModel", "SIGN DATA= " + " " + encodedSign);

            // The verification result is only written to the log and does not affect the returned
            // request.
            MLog.d("CCMTicketModel", "verify result =  " + RsaUtils.verify(sourceStr,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCOzWaClMB9WK1UHpv0TTSR+a5OKROQt0BgUzNzgd3TveKAxfL1hmbZJpJxf/YhpX699mN5A/rUA+DQbLYfA5nYsdB2H7aLHiRUeBWW7i3s0Qs+LPmSL/Vwx1Ywnty3CE1YSce6k2PHYoYwS0lIZZhiG5qGHHXeHFO8XJ7DkKP+oQIDAQAB",
                    encodedSign));

            String encodedSignData = encodedSign;
            // URL-encoding lets any '+', '/' or '=' in the signature survive form decoding instead
            // of turning into a space or splitting the field.
            encodedSignData = URLEncoder.encode(encodedSignData, "UTF-8");
            // The same object is serialized again with the same Gson, so the sent bizData matches
            // the JSON that was signed. It is then encoded so that '&' or '=' inside the JSON
            // cannot end the bizData field early.
            sourceStr = gson.toJson(bizData);
            sourceStr = URLEncoder.encode(sourceStr, "UTF-8");
            // Only the query copy of random is encoded; the signed text used the raw value.
            random = URLEncoder.encode(random, "UTF-8");

            MLog.d("CCMTicketModel", "ENCODE DATA= " + " " + encodedSign);

            return buildQueryParams(sourceStr, encodedSignData, timestamp, providerId, random);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; if it does, the
            // method returns an empty query string.
            MLog.d("CCMTicketModel", "build request occur error:", e);
        }

        return "";
    }

    // Same as buildSignedRequest, but the random value is sent without URL-encoding.
    private String buildSignedRequestPlain(Object bizData, String providerId, String random) {
        try {
            CssRequest request = new CssRequest();
            request.setProviderId(providerId);

            String timestamp = currentTimestamp();
            request.setTimestamp(timestamp);
            request.setRandom(random);

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            request.setBizData(gson.toJson(bizData));
            // Signing proceeds exactly as in buildSignedRequest, so the signed text includes the
            // raw random.
            String sourceStr = RequestFormatter.format(request);

            //CREATE SIGN DATA
            String encodedSign = RsaUtils.sign(
                    sourceStr.getBytes("UTF-8"),
                    System.getProperty("ccm.rsa.private.key", "YOUR_RSA_PRIVATE_KEY")
            );
            MLog.d("CCMTicketModel", "SIGN DATA= " + " " + encodedSign);

            MLog.d("CCMTicketModel", "verify result =  " + RsaUtils.verify(sourceStr,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCOzWaClMB9WK1UHpv0TTSR+a5OKROQt0BgUzNzgd3TveKAxfL1hmbZJpJxf/YhpX699mN5A/rUA+DQbLYfA5nYsdB2H7aLHiRUeBWW7i3s0Qs+LPmSL/Vwx1Ywnty3CE1YSce6k2PHYoYwS0lIZZhiG5qGHHXeHFO8XJ7DkKP+oQIDAQAB",
                    encodedSign));

            String encodedSignData = encodedSign;
            encodedSignData = URLEncoder.encode(encodedSignData, "UTF-8");
            sourceStr = gson.toJson(bizData);
            sourceStr = URLEncoder.encode(sourceStr, "UTF-8");

            MLog.d("CCMTicketModel", "ENCODE DATA= " + " " + encodedSign);

            // random is passed raw here, unlike in buildSignedRequest, so the query value matches
            // the signed value byte for byte.
            return buildQueryParams(sourceStr, encodedSignData, timestamp, providerId, random);
        } catch (UnsupportedEncodingException e) {
            MLog.d("CCMTicketModel", "build request occur error:", e);
        }

        return "";
    }
}
