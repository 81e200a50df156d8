package com.syvitia.clock.core.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Static helpers for RSA key generation, key parsing from Base64, and encryption or decryption of
 * a single block of bytes.
 */
public class RSAUtils {
	
	// RSA public key
	public static final String DEFAULT_PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJVtWaurIGYPwGWTP9j5g1tbkVwtZvVWPM/QK8Chr+IFlzdyG2rlcamfb1HAx9XUBPWyGd7T3CR73IG24XatKacCAwEAAQ==";
		
	/**
	 * Key size in bits used by generateKeyPair() when no length is given.
	 */
	public static final int defaultLength = 1024;
	
	/**
	 * Generate the RSA key pair with (defaultLength), such as 1024, and 2048, 4096,
	 *
	 * @return
	 * @throws Exception
	 */
	public static KeyPair generateKeyPair() throws Exception {
		return generateKeyPair(defaultLength);
	}

	/**
	 * Generate the RSA key pair with length, such as 1024, and 2048, 4096,
	 *
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public static KeyPair generateKeyPair(int length) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// The length is the modulus size in bits; it also caps how much data one encrypt call can
		// take.
		generator.initialize(length);
		return generator.generateKeyPair();
	}

	/**
	 * Get public key
	 *
	 * @param publicKeyBase64
	 * @return
	 * @throws Exception
	 */
	public static PublicKey parsePublicKey(String publicKeyBase64)
			throws Exception {
		byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
		// Public keys are expected as Base64 of X.509 SubjectPublicKeyInfo bytes.
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(x509KeySpec);
	}

	/**
	 * Parse private key
	 *
	 * @param privateKeyBase64
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey parsePrivateKey(String privateKeyBase64)
			throws Exception {
		byte[] privateKeyBytes = Base64.decode(privateKeyBase64, Base64.NO_WRAP);
		// Private keys are expected as Base64 of PKCS#8 bytes, not the bare PKCS#1 form.
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePrivate(pkcs8KeySpec);
	}

	/**
	 * Encrypt data with public key
	 *
	 * @param data
	 * @param publicKey
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] data, PublicKey publicKey)
			throws Exception {
		// Plain "RSA" leaves mode and padding to the provider default, while the String-key
		// overload names PKCS1Padding explicitly.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// doFinal handles one block only; with PKCS#1 v1.5 padding and a 1024-bit key, input
		// longer than 117 bytes (128 - 11) fails.
		return cipher.doFinal(data);
	}

	/**
	 * Encrypt data with public key and encode to Base64
	 *
	 * @param data
	 * @param publicKeyBase64
	 * @return
	 * @throws Exception
	 */
	public static String encodeBase64(byte[] data, String publicKeyBase64) throws Exception {
		// This encrypts with the Base64 public key and then Base64-encodes the ciphertext, so the
		// result is text rather than raw bytes.
		return Base64.encodeToString(encrypt(data, publicKeyBase64), Base64.NO_WRAP);
	}
	
	/**
	 * Decode base64 string into byte array
	 *
	 * @param base64
	 * @return
	 * @throws Exception
	 */
	public static byte[] decodeBase64(String base64)
			throws Exception {
		byte[] byteArray = Base64.decode(base64, Base64.NO_WRAP);
		return byteArray;
	}

	/**
	 * Encrypt data with a Base64 encoded public key
	 *
	 * @param data
	 * @param publicKeyBase64
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] data, String publicKeyBase64)
			throws Exception {
		PublicKey publicKey = parsePublicKey(publicKeyBase64);
		// PKCS#1 v1.5 padding makes ciphertext differ on each call even for identical input.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/**
	 * Decrypt data with private key
	 * 
	 * @param data
	 * @param privateKey
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] data, PrivateKey privateKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/**
	 * Decrypt data with private key
	 *
	 * @param data
	 * @param privateKeyBase64
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] data, String privateKeyBase64)
			throws Exception {
		PrivateKey privateKey = parsePrivateKey(privateKeyBase64);
		// This uses the provider default transformation, unlike decrypt(byte[], PrivateKey), so
		// the result can differ between providers.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}
}
