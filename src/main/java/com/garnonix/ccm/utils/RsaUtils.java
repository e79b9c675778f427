/*
 * Signs and verifies data with SHA256withRSA, taking keys as Base64 text: a PKCS#8 private key for
 * signing and an X.509 public key for verifying. Both methods catch every exception and log it,
 * then report failure through the return value instead of throwing.
 */
package com.garnonix.ccm.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 请求签名（signType 01）：SHA256withRSA，秘钥与签名均为Base64
 */
public class RsaUtils {

    private static final String ALGORITHM = "SHA256withRSA";

    /**
     * @return Base64签名；秘钥无效时返回空串
     */
    public static String sign(byte[] data, String privateKeyBase64) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT))));
            signature.update(data);
            // NO_WRAP gives Base64 text without line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            MLog.d("RsaUtils", "sign failed", e);
            return "";
        }
    }

    public static boolean verify(String source, String publicKeyBase64, String sign) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT))));
            // The source is hashed as its UTF-8 bytes, so the signature checks out only if the
            // signer signed that same encoding.
            signature.update(source.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            MLog.d("RsaUtils", "verify failed", e);
            return false;
        }
    }
}
