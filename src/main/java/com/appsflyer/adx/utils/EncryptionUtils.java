/*
 * Symmetric round trip for the ad traffic. encrypt turns UTF-8 text into hex of the AES output,
 * and decrypt turns such hex back into raw bytes, leaving charset decoding to the caller. Each
 * call builds a fresh Cipher, so no cipher state is carried between calls.
 */
package com.appsflyer.adx.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the SDK's own fixed key and IV. Ciphertext travels as lowercase hex.
 */
public class EncryptionUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "p4Qz7LmW2sXe9RtB".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "h8Vn3KdJ6cYa1GuF".getBytes(StandardCharsets.US_ASCII);

    public String encrypt(String plain) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            // b & 0xff stops a negative byte from sign-extending, and %02x pads, so every byte
            // gives exactly two digits: -1 becomes "ff" and 10 becomes "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public byte[] decrypt(String hex) throws Exception {
        // An odd-length input drops its last character, a non-hex pair makes parseInt throw
        // NumberFormatException, and wrong data usually fails in doFinal's padding check.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
