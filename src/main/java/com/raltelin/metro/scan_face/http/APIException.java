package com.raltelin.metro.scan_face.http;

/**
 * A failed face API call: the server's code and message, or a local code for network failures.
 * Unchecked, so Exceptions.propagate hands it on unwrapped.
 */
public class APIException extends RuntimeException {
    /** Code ProgressSubscriber gives to every failure to reach the server. */
    public static final int CODE_NO_NETWORK = -10001;
    /** Code the server (or an HTTP 401) gives when the login is no longer valid. */
    public static final int CODE_TOKEN_INVALID = 401;

    private final int code;

    public APIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }

    public boolean isNoNetwork() {
        return code == CODE_NO_NETWORK;
    }
}
