/*
 * Encrypts text with AES/CBC/PKCS5 into Base64, taking both the key and the IV from the seed's
 * bytes.
 */
package com.syvitia.libs.feedback.ticket;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

  public static String encrypt(String seed, String cleartext) {
    try {
      byte[] rawKey = seed.getBytes("utf-8");
      SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(seed.getBytes()));
      byte[] result = cipher.doFinal(cleartext.getBytes());
      return Base64.encodeToString(result, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Reached on any exception, such as a seed that is not 16 bytes, the IV's required length.
    return null;
  }
}
