/*
 * Static helper for finally blocks: a null argument is ignored, and an IOException while closing
 * is logged instead of thrown, so it cannot replace an exception already on its way out of the try
 * block.
 */
package jp.qualevel.procguide.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    private StreamUtils() {

    }

    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error("StreamUtils#close, error=" + e.getMessage());
        }
    }
}
