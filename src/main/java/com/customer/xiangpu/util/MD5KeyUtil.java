/*
 * Stateless holder of one static hashing helper; nothing is kept between calls.
 */
package com.customer.xiangpu.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5KeyUtil {

    /**
     * 请求校验码：参数 UTF-8 字节的 MD5，32 位小写十六进制。
     */
    public static String getMD5Key(String source) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null source throws NullPointerException here; an MD5 digest is always 16 bytes,
            // hence 32 hex characters.
            byte[] digest = messageDigest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so -1 prints as "ff" and 10
                // as "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; the exception
            // is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
