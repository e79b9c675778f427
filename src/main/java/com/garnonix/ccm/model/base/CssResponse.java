package com.garnonix.ccm.model.base;

/**
 * 服务端应答公共字段，retCode为"0000"表示成功
 */
public class CssResponse {

    public static final String SUCCESS = "0000";

    private String retCode;
    private String retMsg;

    public static boolean isSuccess(CssResponse response) {
        return response != null && SUCCESS.equals(response.retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
