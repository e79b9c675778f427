/*
 * Stands in for the main API's pay channels: each user's channels (banks "07" and "03"), their
 * sign states (1 signed, 2 unsigned, 3 cancelling, 4 cancelled, 5 cancel failed) and the
 * default flag ("0" default). Routes that change them are registered here.
 */
package com.raltelin.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    private static final Map<String, List<Channel>> CHANNELS = new ConcurrentHashMap<>();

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

    static void register(StubServer s) {
    }
}
