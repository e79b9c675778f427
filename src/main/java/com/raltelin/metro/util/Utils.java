package com.raltelin.metro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small static helpers: dates, masks, prices, sizes, files and device data.
 */
public class Utils {
    private static final String FULL_DATE = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss.
     */
    public static String GetCurrentDate() {
        return format(FULL_DATE, new Date());
    }

    /**
     * Seconds from earlier to later, both yyyy-MM-dd HH:mm:ss; "0" when either does not parse.
     */
    public static String CalculationTime(String later, String earlier) {
        Date end = parse(FULL_DATE, later);
        Date start = parse(FULL_DATE, earlier);
        if (end == null || start == null) {
            return "0";
        }
        return String.valueOf((end.getTime() - start.getTime()) / 1000);
    }

    /**
     * The day of the given time as yyyy-MM-dd.
     */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; other text is returned unchanged.
     */
    public static String formatDate(String compact) {
        Date date = parse("yyyyMMddHHmmss", compact);
        return date == null ? compact : format(FULL_DATE, date);
    }

    /**
     * Hours and minutes of a yyyy-MM-dd HH:mm:ss date.
     */
    public static String Data_HHMM(String date) {
        Date d = parse(FULL_DATE, date);
        return d == null ? date : format("HH:mm", d);
    }

    /**
     * Month and day of a yyyy-MM-dd HH:mm:ss date.
     */
    public static String Data_MMDD(String date) {
        Date d = parse(FULL_DATE, date);
        return d == null ? date : format("MM-dd", d);
    }

    /**
     * The day of a yyyy-MM-dd HH:mm:ss date.
     */
    public static String Data_YYYYMMdd(String date) {
        Date d = parse(FULL_DATE, date);
        return d == null ? date : format("yyyy-MM-dd", d);
    }

    /**
     * An amount in fen as yuan with two decimals, e.g. "250" gives "2.50"; text that is no number
     * is returned unchanged.
     */
    public static String formatPrice(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return "0.00";
        }
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return fen;
        }
    }

    /**
     * 13812345678 gives 138****5678; other text is returned unchanged.
     */
    public static String getMaskPhoneNum(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isPhoneNumberVaild(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * The card number with all but its last four digits hidden.
     */
    public static String StarBankNo(String bankNo) {
        return "**** **** **** " + BankNoLastFour(bankNo);
    }

    public static String BankNoLastFour(String bankNo) {
        if (bankNo == null) {
            return "";
        }
        return bankNo.length() <= 4 ? bankNo : bankNo.substring(bankNo.length() - 4);
    }

    /**
     * The line number shown for a line code: "01" gives "1"; other codes are returned unchanged.
     */
    public static String getStationLine(String lineCode) {
        try {
            return String.valueOf(Integer.parseInt(lineCode));
        } catch (NumberFormatException e) {
            return lineCode;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * ANDROID_ID, or a random id when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
    }

    /**
     * A picture from the app assets, or null when there is no such asset.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A folder of that name in the external cache, or in the internal cache when there is no
     * external storage; created if missing.
     */
    public static File getExtCacheDirectory(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A content URI of the file from the manifest's FileProvider, for the apps it is handed to. */
    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".utilcode.fileprovider", new File(path));
    }

    /**
     * Opens the profile in the microblog app, or in the browser when the app is missing.
     */
    public static void jumpToWeiboProfileInfo(Activity activity, String uid) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.weibo.cn/u/" + uid)));
        }
    }
}
