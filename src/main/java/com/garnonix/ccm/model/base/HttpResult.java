package com.garnonix.ccm.model.base;

/**
 * 请求失败结果
 */
public class HttpResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HttpResult() {
    }

    public HttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg=" + msg + "}";
    }
}
