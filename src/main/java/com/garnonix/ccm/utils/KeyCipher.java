package com.garnonix.ccm.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES-ECB，明文、密文和秘钥均为16进制文本；明文不足8字节整数倍时右补0
 */
public class KeyCipher {

    public static String encrypt(String hexData, String hexKey) throws Exception {
        StringBuilder data = new StringBuilder(hexData);
        while (data.length() % 16 != 0) {
            data.append('0');
        }
        return HexUtil.bytesToHex(cipher(Cipher.ENCRYPT_MODE, hexKey).doFinal(HexUtil.hexToBytes(data.toString())));
    }

    public static String decrypt(String hexData, String hexKey) throws Exception {
        return HexUtil.bytesToHex(cipher(Cipher.DECRYPT_MODE, hexKey).doFinal(HexUtil.hexToBytes(hexData)));
    }

    private static Cipher cipher(int mode, String hexKey) throws Exception {
        byte[] key = HexUtil.hexToBytes(hexKey);
        if (key.length == 16) {
            // 双倍长秘钥：K1 K2 K1
            byte[] full = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, full, 16, 8);
            key = full;
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher;
    }
}
