package com.garnonix.ccm.model;

import com.google.gson.Gson;

/**
 * 秘钥：keyId为01是用户秘钥（SM2，私钥为工作秘钥3DES加密的16进制），其它为工作秘钥（Base64）
 */
public class KeyData {

    private String keyId;
    private String keyPrivate;
    private String keyPublic;
    private String keyPublicEffectiveDate;
    private String keyUserId;
    private String keyWrapValue;
    private String caIdx;
    private String signData;

    public String getKeyId() {
        return keyId;
    }

    public String getKeyPrivate() {
        return keyPrivate;
    }

    public String getKeyPublic() {
        return keyPublic;
    }

    public String getKeyPublicEffectiveDate() {
        return keyPublicEffectiveDate;
    }

    public String getKeyUserId() {
        return keyUserId;
    }

    public String getKeyWrapValue() {
        return keyWrapValue;
    }

    public String getCaIdx() {
        return caIdx;
    }

    public String getSignData() {
        return signData;
    }

    /**
     * 以JSON保存到本地，读取时用Gson还原
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
