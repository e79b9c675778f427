/*
 * Stands in for the QR-tab routes: account/preCreateCode (what the ticket SDK needs for a user, by
 * the user's pay-channel sign states; thirdUserId is the key TicketServer keeps its users by),
 * account/getDict (dictionaries by dictType) and the face API's metroApi/fm-passenger/blingRecord
 * (the face-pay rides kept per userid, newest first, paged).
 */
package com.raltelin.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QrApi {

    public static final int CODE_NOT_SIGNED = 100010;   // ExceptionManager.USER_NOT_SIGN_BANK
    public static final int CODE_SIGN_STATE = 100009;   // ExceptionManager.SIGN_BANK_ERROR

    /** The random each user's codes are made with, by mobile; freshFlag 1 draws a new one. */
    private static final Map<String, String> RANDOMS = new ConcurrentHashMap<>();
    /** Dictionary entries (dictLabel, dictValue) by dictType. */
    static final Map<String, List<Map<String, String>>> DICTS = new ConcurrentHashMap<>();
    /** Face-pay rides by userid; each as RecordInfo's JSON names it (times yyyy-MM-dd HH:mm:ss). */
    public static final Map<String, List<Map<String, String>>> FACE_RIDES = new ConcurrentHashMap<>();

    private QrApi() {
    }

    /** Keeps a face-pay ride of the user. */
    public static void addFaceRide(String userid, String entryTime, String entryStation, String exitTime, String exitStation, String fee) {
        Map<String, String> ride = new LinkedHashMap<>();
        ride.put("billingId", UUID.randomUUID().toString());
        ride.put("passengerId", userid);
        ride.put("entryGateTime", entryTime);
        ride.put("entryGateStationName", entryStation);
        ride.put("exitGateTime", exitTime);
        ride.put("exitGateStationName", exitStation);
        ride.put("fee", fee);
        ride.put("paymentStatus", "1");
        FACE_RIDES.computeIfAbsent(userid, u -> new CopyOnWriteArrayList<>()).add(ride);
    }

    static void register(StubServer s) {
        if (DICTS.isEmpty()) {
            List<Map<String, String>> reasons = new ArrayList<>();
            for (String label : Arrays.asList("闸机故障", "忘记扫码", "手机没电")) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("dictLabel", label);
                entry.put("dictValue", String.valueOf(reasons.size() + 1));
                reasons.add(entry);
            }
            DICTS.put("bz_reason", reasons);
        }
        s.route("account/preCreateCode", AccountApi.form((req, token) -> {
            SessionApi.User user = SessionApi.userOf(token);
            if (user == null) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null);
            }
            if ("1".equals(req.params.get("freshFlag")) || !RANDOMS.containsKey(user.mobile)) {
                RANDOMS.put(user.mobile, UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            }
            boolean signed = false;
            boolean unusual = false;
            List<Map<String, String>> banks = new ArrayList<>();
            for (PayApi.Channel channel : PayApi.channelsOf(user.mobile)) {
                signed |= "1".equals(channel.signState);
                unusual |= !"1".equals(channel.signState) && !"2".equals(channel.signState);
                Map<String, String> bank = new LinkedHashMap<>();
                bank.put("bankCode", channel.bankCode);
                bank.put("signState", channel.signState);
                banks.add(bank);
            }
            if (!signed && !unusual) {
                return AccountApi.reply(CODE_NOT_SIGNED, "no bank signed", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (signed) {
                data.put("thirdUserId", user.userId);
                data.put("cardId", user.cardId);
                data.put("cardType", "02");
                data.put("random", RANDOMS.get(user.mobile));
            }
            data.put("appUserBankList", banks);
            return AccountApi.reply(unusual ? CODE_SIGN_STATE : AccountApi.CODE_OK,
                    unusual ? "bank sign state" : "success", SessionApi.results(data));
        }));
        s.route("account/getDict", AccountApi.form((req, token) -> {
            List<Map<String, String>> entries = DICTS.get(String.valueOf(req.params.get("dictType")));
            if (entries == null) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "unknown dictType", null);
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(entries));
        }));
        s.route("metroApi/fm-passenger/blingRecord", FaceApi.json(body -> {
            String userid = FaceApi.string(body, "userid");
            if (userid == null) {
                return FaceApi.reply(FaceApi.CODE_BAD_REQUEST, "userid is required", null);
            }
            int current = Math.max(1, number(body, "currentPage"));
            int size = Math.max(1, number(body, "pageSize"));
            List<Map<String, String>> rides = new ArrayList<>(FACE_RIDES.getOrDefault(userid, Collections.emptyList()));
            rides.sort((a, b) -> b.get("entryGateTime").compareTo(a.get("entryGateTime")));
            long from = Math.min((long) (current - 1) * size, rides.size());
            Map<String, Object> pagination = new LinkedHashMap<>();
            pagination.put("current", current);
            pagination.put("total", rides.size());
            pagination.put("pageSize", size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pagination", pagination);
            data.put("list", rides.subList((int) from, (int) Math.min(from + size, rides.size())));
            return FaceApi.reply(FaceApi.CODE_OK, "success", data);
        }));
    }

    private static int number(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsInt() : 0;
    }
}
