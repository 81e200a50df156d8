/*
 * Gives the uppercase hex MD5 of a string, or an empty string for null or empty input or when MD5
 * is unavailable.
 */
package com.syvitia.libs.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private static final char[] HEX_DIGITS = {
	    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
	    'E', 'F'};

    public static String md5Hex(String input) {
	if ((input == null) || (input.length() == 0)) {
	    return "";
	}

	// getBytes uses the platform default charset, so non-ASCII text hashes as its bytes in that
	// charset.
	byte[] hash = digest(input.getBytes(), "MD5");
	if (hash == null) {
	    return "";
	}
	int length = hash.length;
	if (length <= 0) {
	    return "";
	}
	char[] hexChars = new char[length << 1];

	int j = 0;
	for (int k = 0; k < length; k++) {
	    // Each byte becomes two hex digits, high nibble first, and masking with 0xF after the
	    // shift drops sign extension. Example: byte 0xA7 (-89) gives 'A' then '7'.
	    hexChars[(j++)] = HEX_DIGITS[(0xF & hash[k] >> 4)];
	    hexChars[(j++)] = HEX_DIGITS[(0xF & hash[k])];
	}

	return new String(hexChars);
    }

    /**
     * 计算字节数组的摘要，算法不可用时返回 null
     */
    private static byte[] digest(byte[] data, String algorithm) {
	if ((data == null) || (data.length <= 0)) {
	    return null;
	}
	try {
	    MessageDigest messageDigest = MessageDigest
		    .getInstance(algorithm);
	    messageDigest.update(data);
	    return messageDigest.digest();
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}
	return null;
    }
}
