package com.minelor.spartanwar.utils.network;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetUtils
{
	private static final String TAG = "NetUtils";

	// Setting placeholder: replace with the game server's 16-byte AES key.
	private static final String AES_DEFAULT_KEY = "YOUR_AES_DEF_KEY";

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static native void initJNI();

	private static native void releaseJNI();

	public static void init()
	{
		initJNI();
	}

	/**
	 * releaseJNI is queued on the GL thread, as CommonUtils.purge does.
	 */
	public static void purge()
	{
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
			public void run() {
				releaseJNI();
			}
		});
	}

	/**
	 * Upper-case hex MD5 of the UTF-8 bytes of s, 32 characters long.
	 */
	public static String md5Encode(String s)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++)
			{
				out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
			}
			return new String(out);
		}
		catch (NoSuchAlgorithmException e)
		{
			DebugUtil.LogException(TAG, e);
			return "";
		}
	}

	/**
	 * Decrypts a server response (AES/ECB/PKCS5Padding with the default key) into UTF-8 text.
	 */
	public static String aesDefaultDecrypt(byte[] data) throws Exception
	{
		SecretKeySpec key = new SecretKeySpec(AES_DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
