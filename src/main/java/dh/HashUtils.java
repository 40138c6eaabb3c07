/*
 * Hashes text to a 64-character lower-case hex string, two digits for each of the 32 digest bytes.
 */
package dh;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /** SHA-256 of the UTF-8 text, as lower-case hex. */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // For a byte, "%02x" prints its unsigned value, so -1 becomes "ff".
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
