/*
 * Produces SM2 signatures on the sm2p256v1 curve through a single shared instance. init parses a
 * hex public point and a hex private scalar, and checks that the generator times the scalar gives
 * that point. Only then does it store the private key, the user ID bytes and the parity of the
 * public Y coordinate. sign hashes hex-decoded data with that key and ID, so a successful init has
 * to come before any sign. All instance methods are synchronized on the singleton, so a sign never
 * runs while an init is part-way through.
 */
package com.garnonix.ccm.utils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2签名（SM3摘要，带用户ID），签名结果为r||s共64字节
 */
public class SmSigner {

    private static final SmSigner INSTANCE = new SmSigner();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private ECPrivateKeyParameters privateKey;
    private byte[] userId;
    /**
     * Stays -1 until an init succeeds, then holds 0 or 1, the lowest bit of the public key's
     * affine Y.
     */
    private int yBit = -1;

    public static SmSigner getInstance() {
        return INSTANCE;
    }

    /**
     * @param publicKeyXY 公钥X||Y，128位16进制
     * @param privateKey  私钥，64位16进制
     * @return 0成功，-1秘钥无效或不成对
     */
    public synchronized int init(String publicKeyXY, String privateKey, String userId) {
        // Clearing these first means a failed init leaves no key from an earlier pair in place.
        this.yBit = -1;
        this.privateKey = null;
        try {
            // Characters 0–63 are X and 64–127 are Y, each read as hex; a short or non-hex string
            // throws a RuntimeException, and init returns -1.
            ECPoint q = CURVE.getCurve().createPoint(new BigInteger(publicKeyXY.substring(0, 64), 16),
                    new BigInteger(publicKeyXY.substring(64, 128), 16));
            BigInteger d = new BigInteger(privateKey, 16);
            if (!q.isValid() || !CURVE.getG().multiply(d).normalize().equals(q)) {
                MLog.d("SmSigner", "key pair mismatch");
                return -1;
            }
            this.privateKey = new ECPrivateKeyParameters(d, DOMAIN);
            this.userId = userId.getBytes(StandardCharsets.UTF_8);
            this.yBit = q.getAffineYCoord().toBigInteger().testBit(0) ? 1 : 0;
            return 0;
        } catch (RuntimeException e) {
            MLog.d("SmSigner", "init failed", e);
            return -1;
        }
    }

    public synchronized int getYBit() {
        return yBit;
    }

    /**
     * 对16进制文本所表示的字节签名
     */
    public synchronized byte[] sign(String hexData) throws Exception {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // A fresh SecureRandom on each call gives every signature its own random value, so signing
        // the same data twice gives a different r||s.
        signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey, new SecureRandom()), userId));
        byte[] data = HexUtil.hexToBytes(hexData);
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }
}
