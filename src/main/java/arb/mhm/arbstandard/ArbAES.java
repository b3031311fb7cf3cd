package arb.mhm.arbstandard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with the caller's key. The AES key is the SHA-256 of the key text and the IV the
 * first 16 bytes of its MD5, so one text and key always give the same result (callers compare
 * encrypted texts). Output is Base64 with line breaks.
 */
public class ArbAES 
{
	private Cipher getCipher(int mode, String key) throws GeneralSecurityException
	{
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(keyBytes);
		byte[] iv = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyBytes), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
	
	public String encrypt(String text, String key)
	{
		try
		{
			byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.DEFAULT);
		}
		catch (GeneralSecurityException ex)
		{
			// AES, SHA-256 and MD5 are on every device
			throw new IllegalStateException(ex);
		}
	}
	
	/**
	 * null when the text was not encrypted with this key (callers test for it).
	 */
	public String decrypt(String text, String key)
	{
		try
		{
			byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(data, StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException ex)
		{
			return null;
		}
	}
}
