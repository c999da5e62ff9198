/*
 * Closes any Closeable, doing nothing on null and swallowing an IOException from close.
 */
package adplay.ir.api.params;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
