package com.renvitix.store.util;

import com.appsflyer.adx.utils.EncryptionUtils;

/**
 * {@link StringDecoder}
 * <p/>
 * Decrypts a String using {@link EncryptionUtils}; returns null on failure.
 */

public class StringDecoder {
    public static String decode(String str) {
        EncryptionUtils encryptionUtils = new EncryptionUtils();
        String s = null;
        try {
            s = new String(encryptionUtils.decrypt(str));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
