package com.syvitia.clock.core.utils;

import android.content.Context;
import android.util.Base64;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.ClockCore;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of the alarm contents and payloads exchanged with the app server, as Base64 text. The
 * key and IV are the api_aes_key and api_aes_iv settings, which the server shares.
 */
public class AESUtil {
    private static volatile AESUtil sInstance;
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    private AESUtil(Context context) {
        mKey = new SecretKeySpec(context.getString(R.string.api_aes_key).getBytes(StandardCharsets.UTF_8), "AES");
        mIv = new IvParameterSpec(context.getString(R.string.api_aes_iv).getBytes(StandardCharsets.UTF_8));
    }

    public static AESUtil getInstance() {
        if (sInstance == null) {
            synchronized (AESUtil.class) {
                if (sInstance == null) {
                    sInstance = new AESUtil(ClockCore.getInstance().getAppContext());
                }
            }
        }
        return sInstance;
    }

    public String encrypt(byte[] clear) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(clear), Base64.NO_WRAP);
    }

    /** null when the text is not one that encrypt made. */
    public String decrypt(String encrypted) {
        try {
            byte[] clear = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(clear, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, mKey, mIv);
        return cipher;
    }
}
