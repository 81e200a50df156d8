/*
 * Produces lowercase hexadecimal MD5 digests, either of a file's bytes or of a string's bytes,
 * using a 16-entry character table to encode the digest.
 */
package com.syvitia.clock.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {

	private static MessageDigest md5 = null;

	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Indexed by a 4-bit value to give its lowercase hex character.
	 */
	static char hexdigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 计算文件的 MD5 摘要
	 */
	public static String getFileMD5(File file)
			{
		// Streams the file through a fresh digest 2048 bytes at a time and closes the stream in
		// finally; any failure, such as a missing file, returns null.
		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}
			return byteToHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return null;
	}

	/**
	 * Reads exactly 16 bytes, the MD5 digest length, emitting the high nibble before the low one;
	 * the & 0xf drops the sign bits that widening a negative byte brings in, so byte 0xff maps to
	 * "ff".
	 */
	private static String byteToHexString(byte[] tmp) {
		char str[] = new char[16 * 2];
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte byte0 = tmp[i];
			str[k++] = hexdigits[byte0 >>> 4 & 0xf];
			str[k++] = hexdigits[byte0 & 0xf];
		}
		return new String(str);
	}

    public static String getMd5(String str) {
        // get the md5 of security hash.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
        // str.getBytes() uses the platform default charset, so the hash depends on that charset; a
        // null str throws here.
        byte[] md5 = md.digest(str.getBytes());
        StringBuilder sb = new StringBuilder(40);
        for (byte b : md5) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" prefix, 0x0a
            // becoming "0a", which keeps the result at 32 characters.
            if ((b & 0xFF) >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(b & 0xFF));
            } else {
                sb.append(Integer.toHexString(b & 0xFF));
            }
        }
        return sb.toString();
    }
}
