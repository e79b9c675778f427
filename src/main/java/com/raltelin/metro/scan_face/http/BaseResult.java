package com.raltelin.metro.scan_face.http;

/**
 * Reply envelope of the face API: code 0 is success, data is the payload.
 */
public class BaseResult<T> {
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
