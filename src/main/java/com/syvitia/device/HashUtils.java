/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. A null input
 * returns null, and failing to get the digest or encode the string returns an empty string.
 */
package com.syvitia.device;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class HashUtils {
    /**
     * md5公共方法
     *
     * @param v 输入的值
     * @return md5值
     */
    public static String md5(String v) {
        if (v == null) {
            return null;
        }
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] defaultBytes = null;
        try {
            defaultBytes = v.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        algorithm.reset();
        algorithm.update(defaultBytes);
        byte messageDigest[] = algorithm.digest();
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest.length; i++) {
            // The mask turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
            int code = 0xFF & (messageDigest[i]);
            // Pads single-digit values, so byte 0x0A gives "0a" instead of "a" and every byte
            // stays two characters.
            if (code < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(code));
        }
        return hexString.toString();
    }
}
