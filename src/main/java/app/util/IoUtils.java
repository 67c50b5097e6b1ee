/*
 * Closes each non-null argument in turn; a close that throws is swallowed, so the remaining ones
 * still close.
 */
package app.util;

import java.io.Closeable;

/**
 * Closes streams, ignoring nulls and failures.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
