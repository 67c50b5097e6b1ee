/*
 * Hashes a file's contents with MD5 by streaming them through a DigestInputStream, and renders the
 * digest as hex.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    public static byte[] computeMd5(File file) {
        if (file == null) {
            return null;
        }

        // Reads in 256 KiB chunks; the loop body is empty because each read already feeds its
        // bytes to the digest.
        final int BUFFER_SIZE = 1024 * 256;
        FileInputStream inputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(inputStream, digest);

            final byte[] buffer = new byte[BUFFER_SIZE];
            while (digestInputStream.read(buffer) > 0) ;
            return digestInputStream.getMessageDigest().digest();

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream, digestInputStream);
        }
        // Reached only after a caught failure, so null here means the file could not be read or
        // MD5 was unavailable.
        return null;
    }

    public static String md5Hex(File file) {
        return HexUtils.toHexString(computeMd5(file));
    }
}
