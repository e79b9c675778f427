/*
 * Stands in for the main API's pay channels: each user's channels (banks "07" and "03"), their
 * sign states (1 signed, 2 unsigned, 3 cancelling, 4 cancelled, 5 cancel failed) and the
 * default flag ("0" default). Routes that change them are registered here: the list, switching
 * the default, the bank's SMS code and contract that sign a channel, and termination.
 */
package com.raltelin.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class PayApi {

    /** A channel as PayWayRs.PayWayData's JSON names it. */
    public static final class Channel {
        public String bankCode;
        public String bankName;
        public String bankNo;
        public String signState = "2";
        public String flag = "1";
        public String createTime;

        Channel(String bankCode, String bankName) {
            this.bankCode = bankCode;
            this.bankName = bankName;
        }
    }

    /** A bank's SMS code for signing, with the card and holder it was sent for. */
    private static final class Pending {
        String code;
        String userName;
        String certNo;
        String mobile;
        String bankCardNo;
        long expiry;
    }

    public static final int CODE_SMS_VERIFY_ERROR = 100002;    // what SignBankPresenter shows
    public static final int CODE_USER_NOT_SIGN_BANK = 100010;  // ExceptionManager.USER_NOT_SIGN_BANK

    private static final Map<String, List<Channel>> CHANNELS = new ConcurrentHashMap<>();
    /** Pending signing per "mobile of the user/bank code". */
    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();

    private PayApi() {
    }

    /** The channels of a user (by mobile), created unsigned on first use. */
    public static List<Channel> channelsOf(String mobile) {
        return CHANNELS.computeIfAbsent(mobile, m -> {
            List<Channel> list = new ArrayList<>();
            list.add(new Channel("07", "贵州银行"));
            list.add(new Channel("03", "贵阳银行"));
            return list;
        });
    }

    /** The SMS code the bank last sent for signing the user's channel, or null. */
    public static String smsCodeOf(String mobile, String bankCode) {
        Pending p = PENDING.get(mobile + "/" + bankCode);
        return p == null ? null : p.code;
    }

    /** The user's channel with the bank code, or null. */
    public static Channel channel(String mobile, String bankCode) {
        for (Channel c : channelsOf(mobile)) {
            if (c.bankCode.equals(bankCode)) {
                return c;
            }
        }
        return null;
    }

    interface UserHandler {
        StubServer.Response handle(StubServer.Request req, String mobile) throws Exception;
    }

    /** A main API route for a logged-in user. */
    static StubServer.Route user(UserHandler handler) {
        return AccountApi.form((req, token) -> {
            String mobile = AccountApi.userOf(token);
            return mobile == null ? AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null)
                    : handler.handle(req, mobile);
        });
    }

    static void register(StubServer s) {
        s.route("account/getMyPayWay", user((req, mobile) ->
                AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(channelsOf(mobile)))));
        s.route("account/changePayChannel", user((req, mobile) -> {
            Channel target = channel(mobile, req.params.get("bankCode"));
            if (target == null) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "unknown bankCode", null);
            }
            if (!"1".equals(target.signState)) {
                return AccountApi.reply(CODE_USER_NOT_SIGN_BANK, "该渠道未签约", null);
            }
            for (Channel c : channelsOf(mobile)) {
                c.flag = c == target ? "0" : "1";
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", null);
        }));
        s.route("its/requestTermination", user((req, mobile) -> terminate(mobile, req, "1")));
        s.route("bank/termination", user((req, mobile) -> {
            Channel c = channel(mobile, req.params.get("bankCode"));
            if (c != null && !String.valueOf(c.bankNo).equals(req.params.get("bankNo"))) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "bankNo does not match", null);
            }
            return terminate(mobile, req, "5");
        }));
        s.route("bank/sendMessage", user((req, mobile) -> {
            Map<String, String> p = req.params;
            Channel c = channel(mobile, p.get("paymentVendor"));
            String certNo = p.getOrDefault("certNo", "");
            String card = p.getOrDefault("bankCardNo", "");
            String error = c == null ? "不支持的签约渠道"
                    : "1".equals(c.signState) || "3".equals(c.signState) ? "该渠道已签约"
                    : isEmpty(p.get("userName")) ? "姓名不能为空"
                    : !p.getOrDefault("mobile", "").matches("1\\d{10}") ? "手机号码格式不正确"
                    : !certNo.matches("\\d{15}|\\d{17}[\\dX]") ? "证件号码格式不正确"
                    : !card.matches("\\d{16,19}") ? "银行卡号格式不正确" : null;
            Map<String, String> result = new LinkedHashMap<>();
            if (error != null) {
                result.put("retCode", "0001");
                result.put("retMsg", error);
            } else {
                Pending pending = new Pending();
                pending.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                pending.userName = p.get("userName");
                pending.certNo = certNo;
                pending.mobile = p.get("mobile");
                pending.bankCardNo = card;
                pending.expiry = System.currentTimeMillis() + SessionApi.CODE_TTL_MS;
                PENDING.put(mobile + "/" + c.bankCode, pending);
                result.put("retCode", "0000");
                result.put("retMsg", "短信已发送");
                result.put("smsSeqNo", Long.toString(System.nanoTime()));
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(result));
        }));
        s.route("bank/signContract", user((req, mobile) -> {
            Map<String, String> p = req.params;
            String key = mobile + "/" + p.get("paymentVendor");
            Pending pending = PENDING.get(key);
            if (pending == null || pending.expiry < System.currentTimeMillis()
                    || !pending.code.equals(p.get("smsValidationCode"))) {
                return AccountApi.reply(CODE_SMS_VERIFY_ERROR, "短信验证码错误", null);
            }
            if (!pending.userName.equals(p.get("name")) || !pending.certNo.equals(p.get("cardId"))
                    || !pending.mobile.equals(p.get("bankMobile"))) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "签约信息与短信验证时不一致", null);
            }
            PENDING.remove(key);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Channel c = channel(mobile, p.get("paymentVendor"));
            boolean hasDefault = false;
            for (Channel other : channelsOf(mobile)) {
                hasDefault |= "1".equals(other.signState) && "0".equals(other.flag);
            }
            c.signState = "1";
            c.bankNo = pending.bankCardNo;
            c.createTime = now;
            c.flag = hasDefault ? "1" : "0";
            SessionApi.User user = SessionApi.USERS.get(mobile);
            user.realName = pending.userName;
            user.userState = "1";
            Map<String, String> result = new LinkedHashMap<>();
            result.put("cardId", pending.certNo);
            result.put("cardType", "01");
            result.put("bankNo", c.bankNo);
            result.put("signType", "1");
            result.put("paymentVendor", c.bankCode);
            result.put("retCode", "0000");
            result.put("retMsg", "签约成功");
            result.put("signDate", now);
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(result));
        }));
    }

    /** Ends the contract of a channel in the given sign state: cancelled, no longer the default. */
    private static StubServer.Response terminate(String mobile, StubServer.Request req, String from) {
        Channel c = channel(mobile, req.params.get("bankCode"));
        if (c == null || !from.equals(c.signState)) {
            return AccountApi.reply(CODE_USER_NOT_SIGN_BANK, "该渠道当前不能解约", null);
        }
        c.signState = "4";
        c.flag = "1";
        for (Channel other : channelsOf(mobile)) {
            if ("1".equals(other.signState)) {
                other.flag = "0";
                break;
            }
        }
        return AccountApi.reply(AccountApi.CODE_OK, "success", null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
