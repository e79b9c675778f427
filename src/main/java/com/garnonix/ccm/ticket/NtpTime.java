/*
 * Asks a fixed NTP host for the time with a 3-second timeout and returns how far local time is
 * from server time in milliseconds. Returns 0 when the lookup or the request fails, so callers can
 * always subtract the result from local time.
 */
package com.garnonix.ccm.ticket;

import com.garnonix.ccm.utils.MLog;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

/**
 * NTP时间同步
 */
public class NtpTime {

    /**
     * 获取本地时间与NTP服务器时间的差值（毫秒），失败时返回0
     */
    public static long getNtpOffset() {
        NTPUDPClient timeClient = new NTPUDPClient();
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            timeClient.setDefaultTimeout(3000);
            InetAddress inetAddress = InetAddress.getByName("ntp.ticketing.example");
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            TimeStamp returnTimeStamp = timeInfo.getMessage().getTransmitTimeStamp();
            TimeStamp originTimeStamp = timeInfo.getMessage().getOriginateTimeStamp();
            // Originate is the local send time and transmit is the server's reply time, so a local
            // 10,000 ms against a server 9,200 ms gives 800, meaning local time runs ahead.
            long offset = originTimeStamp.getDate().getTime() - returnTimeStamp.getDate().getTime();
            MLog.d("PostPayUtils", "时间差= " + offset + "  服务器时间= " + dateFormat.format(returnTimeStamp.getDate()) + "当前时间= " + dateFormat.format(System.currentTimeMillis()));
            return offset;
        } catch (Exception e) {
            MLog.d("PostPayUtils", "get NTP Time error::", e);
        } finally {
            // Runs in finally so the UDP socket is released on both the success and the failure
            // path.
            timeClient.close();
        }
//        获取rtc时间戳ntp服务请求失败的场景下，请直接使用系统时间戳作为rtc时间戳。
        return 0;
    }
}
