/*
 * Generates RSA key pairs and encrypts or decrypts single blocks with RSA in ECB mode with PKCS#1
 * v1.5 padding. encryptWithBase64Key turns a Base64 X.509 public key into a PublicKey and hands
 * off to encrypt, and decrypt takes the matching private key. Cipher failures are logged and
 * rethrown as RuntimeException.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCrypto {

	public static final int KEY_SIZE = 2048;

	/**
	 * For a 2048-bit key one block is 256 bytes and PKCS#1 padding takes 11, so content passed to
	 * encrypt can be at most 245 bytes; longer input makes doFinal throw.
	 */
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 生成秘钥对
	 */
	public static KeyPair generateKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(KEY_SIZE);

			return generator.genKeyPair();
		} catch (NoSuchAlgorithmException e) {
			Log.e(RsaCrypto.class.getName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @param content 待加密内容
	 * @param pk key
	 * @return 加密后内容
	 */
	public static byte[] encrypt(byte[] content, PublicKey pk) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			return cipher.doFinal(content);
		} catch (Exception e) {
			Log.e(RsaCrypto.class.getName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @param content 待加密内容
	 * @param keyBase64 base64形式的加密key
	 */
	public static byte[] encryptWithBase64Key(byte[] content, String keyBase64) {
		// The key must be Base64 of a DER X.509 SubjectPublicKeyInfo; a bad key spec or a missing
		// RSA provider returns null, while failures inside encrypt still throw.
		String remotePublicKeyStr = keyBase64;
		byte[] keyBytes = Base64.decode(remotePublicKeyStr, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey remotePublicKey = keyFactory.generatePublic(keySpec);
			return encrypt(content, remotePublicKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decrypt(byte[] content, PrivateKey pk) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, pk);

			return cipher.doFinal(content);
		} catch (Exception e) {
			Log.e(RsaCrypto.class.getName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
}
