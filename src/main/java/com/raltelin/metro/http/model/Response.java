package com.raltelin.metro.http.model;

/**
 * Common reply envelope of the main API: code 0 is success, any other code carries a message.
 */
public class Response {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
