package com.selbetix.fingpay.utils;

import android.content.Context;

import com.selbetix.fingpay.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Request encryption of the SDK (hybrid scheme). Each request gets a fresh AES-256 session key:
 * <ul>
 * <li>body = Base64( IV(12 bytes) || AES/GCM/NoPadding ciphertext with its 16-byte tag ),
 * encrypted with the session key;</li>
 * <li>header eskey = Base64( RSA/ECB/OAEP(SHA-256, MGF1-SHA-256) of the raw session key ),
 * encrypted with the server's public key shipped as res/raw/fingpay_server_public_key.pem
 * (X.509 SubjectPublicKeyInfo in PEM).</li>
 * </ul>
 * The server decrypts eskey with its private key, then the body with the key it got.
 */
public class EncrptionMethodV2 {

	private static final String SYMMETRIC_ALGO = "AES";
	private static final String SYMMETRIC_TRANSFORMATION = "AES/GCM/NoPadding";
	private static final String ASYMMETRIC_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	private static final int SESSION_KEY_BYTES = 32;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;

	/**
	 * One SecureRandom is shared by every call and supplies both session keys and IVs.
	 */
	private static final SecureRandom random = new SecureRandom();
	private static PublicKey serverPublicKey;

	/**
	 * A new random AES-256 key, used for one request only.
	 */
	public static byte[] generateSessionKey() {
		byte[] key = new byte[SESSION_KEY_BYTES];
		random.nextBytes(key);
		return key;
	}

	/**
	 * Encrypts the request body with the session key; returns Base64 of IV followed by the
	 * ciphertext and tag.
	 */
	public static String encryptUsingSessionKey(byte[] skey, byte[] data) throws Exception {
		// A fresh 12-byte IV for every call. With GCM a key and IV pair must never repeat, and the
		// receiver reads the IV from the first 12 bytes of the decoded body.
		byte[] iv = new byte[IV_BYTES];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(SYMMETRIC_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(skey, SYMMETRIC_ALGO),
				new GCMParameterSpec(TAG_BITS, iv));
		// doFinal appends the 16-byte tag, so a 100-byte body gives 116 bytes, then 128 with the
		// IV, which is 172 Base64 characters.
		byte[] encrypted = cipher.doFinal(data);
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return new String(Base64.encode(out), "UTF-8");
	}

	/**
	 * Encrypts the session key with the server's RSA public key; returns it in Base64 for the
	 * eskey header.
	 */
	public static String encryptUsingPublicKey(byte[] data, Context context) throws Exception {
		Cipher cipher = Cipher.getInstance(ASYMMETRIC_TRANSFORMATION);
		// The OAEP parameters are set explicitly so MGF1 also uses SHA-256, as the class contract
		// states. Providers differ on the MGF1 digest they pick for this transformation name
		// alone.
		cipher.init(Cipher.ENCRYPT_MODE, getServerPublicKey(context),
				new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
						PSource.PSpecified.DEFAULT));
		return new String(Base64.encode(cipher.doFinal(data)), "UTF-8");
	}

	/**
	 * The key is read and parsed once. synchronized keeps concurrent first calls from parsing it
	 * twice. A failed parse throws and leaves the field null, so the next call tries again.
	 */
	private static synchronized PublicKey getServerPublicKey(Context context) throws Exception {
		if (serverPublicKey == null) {
			InputStream in = context.getResources().openRawResource(
					R.raw.fingpay_server_public_key);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Strips the PEM armour lines and all whitespace, so only the Base64 body of the DER
			// key is decoded.
			String pem = new String(bytes.toByteArray(), "UTF-8")
					.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "")
					.replaceAll("\\s", "");
			serverPublicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(pem)));
		}
		return serverPublicKey;
	}
}
