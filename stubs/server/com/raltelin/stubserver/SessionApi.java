/*
 * Stands in for the main API's session calls: SMS codes per phone with an expiry, users created
 * on their first login, the session a token carries, and log-out.
 */
package com.raltelin.stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class SessionApi {

    /** How long an SMS code stays valid. */
    public static final long CODE_TTL_MS = 5 * 60 * 1000L;
    public static final int CODE_SMS_VERIFY_ERROR = 100008;  // ExceptionManager.SMS_VERIFY_ERROR

    /** A user as AppUser's JSON names it; other areas keep their own data by mobile. */
    public static final class User {
        public String userId;
        public String mobile;
        public String nickName;
        public String realName;
        public String avatar;
        public String metroId;
        public String cardId;
        public String userState = "0";
    }

    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Long> CODE_EXPIRY = new ConcurrentHashMap<>();

    private SessionApi() {
    }

    static void register(StubServer s) {
        s.route("account/sendMessage", AccountApi.form((req, token) -> {
            String phone = req.params.get("accountName");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "invalid mobile", null);
            }
            if (req.params.getOrDefault("deviceNum", "").isEmpty()) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "deviceNum is required", null);
            }
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            CODES.put(phone, code);
            CODE_EXPIRY.put(phone, System.currentTimeMillis() + CODE_TTL_MS);
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    results(Collections.singletonMap("verifyCode", code)));
        }));
        s.route("account/login", AccountApi.form((req, token) -> {
            String phone = req.params.get("accountName");
            String code = req.params.get("verifyCode");
            Long expiry = phone == null ? null : CODE_EXPIRY.get(phone);
            if (code == null || !code.equals(CODES.get(phone)) || expiry < System.currentTimeMillis()) {
                return AccountApi.reply(CODE_SMS_VERIFY_ERROR, "verify code error", null);
            }
            CODES.remove(phone);
            User user = USERS.computeIfAbsent(phone, SessionApi::newUser);
            // A log-in on another device ends the earlier sessions, and their devices are told.
            for (Map.Entry<String, String> session : AccountApi.SESSIONS.entrySet()) {
                if (phone.equals(session.getValue()) && !session.getKey().equals(token)) {
                    dropToken(session.getKey());
                    AccountApi.pushTo(session.getKey(), "01", "您的账号已在其他设备登录");
                }
            }
            AccountApi.SESSIONS.put(token, phone);
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    results(Collections.singletonMap("appUser", user)));
        }));
        s.route("account/loginOut", AccountApi.form((req, token) -> {
            AccountApi.SESSIONS.remove(token);
            return AccountApi.reply(AccountApi.CODE_OK, "success", null);
        }));
    }

    /** The last code sent to the phone, as its SMS inbox shows it; null when none is pending. */
    public static String codeSentTo(String phone) {
        return CODES.get(phone);
    }

    /** The push client id common/setCid registered for the token, or null. */
    public static String clientIdOf(String token) {
        return AccountApi.CLIENT_IDS.get(token);
    }

    /** Forgets a token and its session, as a server restart does. */
    public static void dropToken(String token) {
        AccountApi.TOKENS.remove(token);
        AccountApi.SESSIONS.remove(token);
    }

    /** The logged-in user of a token, or null. */
    public static User userOf(String token) {
        String phone = AccountApi.userOf(token);
        return phone == null ? null : USERS.get(phone);
    }

    static Map<String, Object> results(Object results) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("results", results);
        return extra;
    }

    private static User newUser(String phone) {
        User user = new User();
        user.userId = String.valueOf(10000 + USERS.size());
        user.mobile = phone;
        user.metroId = "GY" + phone.substring(3);
        user.cardId = "C" + phone;
        return user;
    }
}
