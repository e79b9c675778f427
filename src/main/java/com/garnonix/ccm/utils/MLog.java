package com.garnonix.ccm.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK日志：输出到logcat，initWriteLog之后同时追加到应用私有目录下的日志文件
 */
public class MLog {

    private static File logFile;

    public static void initWriteLog(Context context) {
        logFile = new File(context.getFilesDir(), "ccm_sdk.log");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
        write(tag, msg + " " + Log.getStackTraceString(t));
    }

    private static synchronized void write(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.d(tag, "write log failed", e);
        }
    }
}
