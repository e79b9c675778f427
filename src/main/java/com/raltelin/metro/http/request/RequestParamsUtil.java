/*
 * Builds the common form fields sent with requests and signs them. Callers take the map from
 * getFixParams, add their own fields, then pass it to addSign last so the signature is computed
 * over every field.
 */
package com.raltelin.metro.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.secure.crypto.CryptoUtil;
import com.raltelin.metro.secure.signature.SignatureUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 请求封装类
 */
public class RequestParamsUtil {
    private static final String TAG = RequestParamsUtil.class.getSimpleName();
    private static final String KEY_SIGN = "YOUR_SIGN_KEY";

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_TOKEN = "token";

    public static String getTimestamp(Context context) {
        // With no context the timestamp is an empty string instead of a thrown exception.
        if (context != null) {
            long timeDif = MPreference.getTimesDiff(context);
            // Adds the stored offset to local time, e.g. local 1,000,000 ms with an offset of
            // 5,000 gives "1005000".
            return String.valueOf(Calendar.getInstance().getTimeInMillis() + timeDif);
        }
        return "";
    }


    public static Map<String, String> getFixParams(Context context) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(KEY_TIMESTAMP, getTimestamp(context));
        String token = MPreference.getToken(context);
        // The token field is sent only when a token is stored, otherwise the map holds the
        // timestamp alone.
        if (!TextUtils.isEmpty(token)){
            requestParams.put(KEY_TOKEN, token);
        }
        return requestParams;
    }

    public static Map<String, String> getFixParamsOnlySource(Context context) {
        Map<String, String> requestParams = new HashMap<>();

        return requestParams;
    }

    public static Map<String, String> addSign(Map<String, String> params) {
        // An existing sign entry is left as it is. The map is changed in place and returned for
        // chaining.
        if (!params.containsKey("sign")) {
            params.put("sign", SignatureUtil.sign2Request(params, KEY_SIGN));
        }
        return params;
    }

    private static String decode(String in) {
        try {
            byte b[] = CryptoUtil.decode(in);
            return new String(b, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
