/*
 * Computes a request signature from a parameter map and a secret key; sign2Request keeps no state
 * and leaves the caller's map untouched.
 */
package com.raltelin.metro.secure.signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: SHA-256 over "k1=v1&k2=v2&...&key=KEY", the parameters sorted by name with
 * "sign" itself and null values left out, as upper-case hex.
 */
public class SignatureUtil {

    public static String sign2Request(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy orders keys by natural String order, so the same parameters give the
        // same text whatever the caller's map order; for example {b=2, a=1} with key K gives
        // "a=1&b=2&key=K".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so the 32-byte digest always yields 64 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a standard algorithm every Java platform must provide, so this path is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
