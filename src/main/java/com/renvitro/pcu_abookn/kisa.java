package com.renvitro.pcu_abookn;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

/**
 * Payload cipher shared by the app and its servers: SEED in CBC mode with a fixed IV and PKCS7
 * padding, text as UTF-8, ciphertext as uppercase hex. The same plaintext always gives the same
 * hex, and its first 32 characters depend only on the first 16 bytes of the text.
 */
public class kisa {
	private static final byte[] KEY = {
			(byte) 0x50, (byte) 0x43, (byte) 0x55, (byte) 0x72, (byte) 0x6F, (byte) 0x6C, (byte) 0x6C, (byte) 0x62,
			(byte) 0x6F, (byte) 0x6F, (byte) 0x6B, (byte) 0x53, (byte) 0x45, (byte) 0x45, (byte) 0x44, (byte) 0x31 };
	private static final byte[] IV = new byte[16];

	public kisa() {
	}

	private static byte[] seed(boolean encrypt, byte[] in) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	public String sencrypt(String str) throws UnsupportedEncodingException {
		byte[] in = str.getBytes("UTF-8");
		try {
			return Hex.toHexString(seed(true, in)).toUpperCase(Locale.ROOT);
		} catch (Exception e) {
			return "";
		}
	}

	// Anything that is not a hex ciphertext under this key gives "".
	public String sdecrypt(String str) throws UnsupportedEncodingException {
		byte[] out;
		try {
			out = seed(false, Hex.decode(str));
		} catch (Exception e) {
			return "";
		}
		return new String(out, "UTF-8");
	}
}
