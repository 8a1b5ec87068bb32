/*
 * Encrypts and decrypts request payloads with AES in CBC mode and no padding. The key is the first
 * 16 characters of a key string, and the IV is derived from that same string by computeSignature.
 * encrypt zero-fills the message to a block multiple and returns Base64 text; decrypt reverses
 * this and trims the fill. getPublicKey passes a fixed Base64 key text to
 * HttpClientProvider.publicKey.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String getPublicKey() {
        StringBuilder builder = new StringBuilder();

        builder.append("MIGfMA0GCSqGSIb3DQEBAQUAA4GN");
        builder.append("ADCBiQKBgQDTCsCITEvTjKYdjgaztaUH+zThFVkr");
        builder.append("xbksD7PNxxsIY2jddGugGYk1NDba");
        builder.append("y86Dml/9b3MCRWwTqdjqT8/+QQIvA/tJo8rV1YBm");
        builder.append("Aiyr7ez6XJQOqradptbkV9m9F/xVBREkpd4oWWhpp3OtC/48UD+65+nBYXCrxoaF/boLFasXCwIDAQAB");

        return HttpClientProvider.publicKey(builder.toString());
    }

    /**
     * Keeps the characters at indexes 1, 5, 9 and so on (the odd indexes, then the even positions
     * among those), appends a fixed eight-character suffix and sorts the result by char value.
     * Example: "abcdefghij" keeps "bfj", which becomes 11 sorted characters with the suffix. A key
     * of 30 to 33 characters keeps 8 and so gives the 16 characters an AES IV needs.
     */
    public static String computeSignature(String uuid) {
        char[] charsPK = takeOddChars(uuid.toCharArray()).toCharArray();
        charsPK = takeEvenChars(charsPK).concat("1590af36").toCharArray();

        Arrays.sort(charsPK);

        return String.valueOf(charsPK);
    }

    // characters at odd indexes
    private static String takeOddChars(char[] chars) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i < chars.length; i += 2) {
            buffer.append(chars[i]);
        }
        return buffer.toString();
    }

    // characters at even indexes
    private static String takeEvenChars(char[] chars) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < chars.length; i += 2) {
            buffer.append(chars[i]);
        }
        return buffer.toString();
    }

    public static String encrypt(String message, String key) throws Exception {
        String result = "";
        try {
            String iv = computeSignature(key);

            // With NoPadding, doFinal accepts only whole 16-byte blocks, hence the manual fill
            // below.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = cipher.getBlockSize();
            byte[] messageBytes = message.getBytes();
            int len = messageBytes.length;
            byte[] newbyte = null;
            // Example: 20 message bytes round up to 32; the extra 12 bytes stay zero from array
            // creation.
            if (len % blockSize != 0)   //如果长度不是blockSize的倍数
                len = len + (blockSize - (len % blockSize));

            newbyte = new byte[len];
            System.arraycopy(messageBytes, 0, newbyte, 0, messageBytes.length);

            // A key shorter than 16 characters makes substring throw; the exception is printed and
            // rethrown.
            SecretKeySpec keyspec = new SecretKeySpec(key.substring(0, 16).getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(newbyte);
            // Base64.DEFAULT inserts line breaks into long output, which callers strip.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        }

        return result;
    }

    public static String decrypt(String message, String key) throws Exception {
        String result = "";
        try {
            byte[] byteMi;
            byte[] byteMing;
            String iv = computeSignature(key);

            byteMi = Base64.decode(message.getBytes(), Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key.substring(0, 16).getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byteMing = cipher.doFinal(byteMi);

            result = new String(byteMing);
            // trim also removes the trailing zero bytes added by encrypt, because it drops every
            // char up to and including the space; any leading or trailing whitespace of the
            // message goes with them.
            result = result.trim();
        } catch (Exception exception) {
            exception.printStackTrace();
            // Unlike encrypt, any failure here returns null instead of throwing.
            return null;
        }
        return result;
    }
}
