/*
 * Copies a stream into a byte array in chunks of up to 8192 bytes until end of stream.
 */
package lib.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public class FileOperate {

    /** Reads the whole stream and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally also covers a failing read; the IOException still reaches the
            // caller.
            in.close();
        }
    }
}
