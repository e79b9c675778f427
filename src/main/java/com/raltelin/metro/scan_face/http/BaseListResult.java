package com.raltelin.metro.scan_face.http;

import java.util.List;

/**
 * Reply envelope of the face API whose payload is a list.
 */
public class BaseListResult<T> {
    private int code;
    private String message;
    private List<T> data;

    public boolean isSuccess() {
        return code == BaseResult.CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
