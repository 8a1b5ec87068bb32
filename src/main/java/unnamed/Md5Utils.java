/*
 * Hashes text to a lowercase hex MD5 string through the JDK MessageDigest.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class Md5Utils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; the mask drops the sign bits
                // that >> copies from a negative byte, so byte 0xA3 gives "a3".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
