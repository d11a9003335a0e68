/*
 * Encodes request data for the API. encryptToSHA gives the lowercase hex SHA-1 that
 * HttpPrarmsUtils sends as the sign parameter. encryptRC4Byte feeds encryptToBase64 to make the
 * password form that the tests call encoded. All methods are static and keep no state, and strings
 * become bytes as UTF-8.
 */
package com.sylelor.jdz.tools;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口用到的编码：SHA-1 签名，密码先 RC4 再 Base64
 */
public class EncryptUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * SHA-1，小写十六进制
	 */
	public static String encryptToSHA(String info) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so every byte prints as
				// exactly two hex digits; the 20 digest bytes give a 40-character string.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64，不换行
	 */
	public static String encryptToBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * RC4 加密 data 的 UTF-8 字节
	 */
	public static byte[] encryptRC4Byte(String data, String key) {
		byte[] k = key.getBytes(UTF8);
		byte[] in = data.getBytes(UTF8);
		byte[] out = new byte[in.length];
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// The key schedule cycles through the key bytes with i % k.length, so an empty key
			// throws ArithmeticException here.
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < in.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			// Each output byte is the input byte XOR the next keystream byte, so running the same
			// key over the output gives the input back; out is as long as the UTF-8 input.
			out[n] = (byte) (in[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
