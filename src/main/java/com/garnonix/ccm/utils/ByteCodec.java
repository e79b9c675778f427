package com.garnonix.ccm.utils;

import android.util.Base64;

/**
 * 服务端下发的工作秘钥以Base64传输
 */
public class ByteCodec {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
