package com.raltelin.metro.secure.crypto;

/**
 * Placeholder for the decoder of the app's hidden strings, which is deliberately not provided.
 */
public class CryptoUtil {

    /** Decodes nothing: always throws UnsupportedOperationException. */
    public static byte[] decode(String in) {
        throw new UnsupportedOperationException("decoding is not provided");
    }
}
