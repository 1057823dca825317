/*
 * Hex MD5 of a string's UTF-8 bytes. Each byte is printed with %02x, so a negative byte still
 * gives two digits: -1 becomes "ff". MD5 is a required JDK algorithm, so the checked exception is
 * rethrown unchecked.
 */
package com.lp.lpsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {

    /**
     * MD5 of the text, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
