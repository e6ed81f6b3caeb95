/*
 * Stateless holder of one static encrypt-and-encode helper; a new Cipher is built on every call,
 * so separate calls share no cipher state.
 */
package com.customer.xiangpu.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：3DES（DESede/ECB/PKCS5Padding），密钥为 KEY 的 24 个 ASCII 字节，
 * 明文取 UTF-8 字节，结果为不换行的标准 Base64。
 */
public class TDesUtil {

    private static final String KEY = "ConsultationPwdDesKey24B";
    /**
     * Key-spec algorithm name; it must match the algorithm part of TRANSFORMATION.
     */
    private static final String ALGORITHM = "DESede";
    /**
     * ECB encrypts each 8-byte block on its own with no IV, so the same password always gives the
     * same output.
     */
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String encode(String plainText) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // PKCS5 padding always adds 1 to 8 bytes, so 5 bytes become 8 and 8 bytes become 16;
            // Base64 then yields 12 and 24 characters.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A key or provider problem is rethrown unchecked, so callers get no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
