/*
 * Static helpers for the update flow. They compare the server's version number with the installed
 * version code, decide whether to show the update prompt from a force flag and a stored date, and
 * choose the cache directory where UpdateService saves the APK.
 */
package com.raltelin.metro.util.update;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.preference.MPreference;

import java.io.File;
import java.util.Calendar;

public class UpdateUtil {

    /**
     * 版本升级 检查本地版本和最新版本
     * 本地版本小于最新版本，提示升级
     * 本地版本大于或等于最新版本，不提示升级
     */
    public static boolean shouldUpdate(VersionRs.VersionData data) {
        int curVersion = AppUtils.getAppVersionCode();
        // The server value is parsed as an integer, e.g. "12" against installed code 11 returns
        // true; equal codes return false.
        return Integer.valueOf(data.getVersionNum()) > curVersion;
    }

    /**
     * 每天第一次提示的时候弹出对话框提醒
     *
     * @param activity
     * @param data
     * @return
     */
    public static boolean shouldToast(Activity activity, VersionRs.VersionData data) {
        String nowDate = MPreference.getString(activity, "nowDate");
        // With no stored date, yesterday is used instead, so the date check below treats the
        // prompt as not yet shown today.
        if (TextUtils.isEmpty(nowDate)){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);//日期减1
            nowDate = TimeUtils.date2String(calendar.getTime());
        }
        // A force flag of "0" always prompts; any other value prompts only when the stored date is
        // not today.
        return data.getIsForce().equals("0") || !TimeUtils.isToday(nowDate);
    }

    /***
     * 获取保存apk的路径
     */
    public static File getSaveFile(Context context) {
        File file = null;
        // Mounted external storage gets the external cache directory; otherwise the internal cache
        // directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部缓存目录/app_update
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                // A null return makes UpdateService skip the download.
                return null;
            }
            file = new File(externalCacheDir, "app_update");
        } else {
            //内部缓存目录/app_update
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return null;
            }
            file = new File(cacheDir, "app_update");
        }
        return file;
    }
}
