/*
 * Reduces a string's UTF-8 bytes to a short numeric hash by taking the leading bytes of a standard
 * digest.
 */
package histogram;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static long md5Hash(String string) {
        // Every Java platform must support MD5 and SHA-1 digests and the UTF-8 charset, so the
        // checked exceptions are only rethrown as unchecked ones.
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(string.getBytes("UTF-8"));
            // The first 8 digest bytes form the long, most significant byte first.
            ByteBuffer buffer = ByteBuffer.wrap(digest);
            buffer.order(ByteOrder.BIG_ENDIAN);
            return buffer.getLong();
        } catch (NoSuchAlgorithmException|UnsupportedEncodingException e) {
            // One does not simply reach here
            throw new IllegalStateException(e);
        }
    }

    public static int sha1Hash(String string) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest(string.getBytes("UTF-8"));
            ByteBuffer buffer = ByteBuffer.wrap(digest);
            // Only the first 4 SHA-1 bytes are used, read least significant byte first.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            return buffer.getInt();
        } catch (NoSuchAlgorithmException|UnsupportedEncodingException e) {
            // One does not simply reach here
            throw new IllegalStateException(e);
        }
    }
}
