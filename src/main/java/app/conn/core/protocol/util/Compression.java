/*
 * Compresses and decompresses byte arrays in zlib format with java.util.zip, collecting output in
 * 1 KB chunks until the stream reports finished.
 */
package app.conn.core.protocol.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * BATCH_SYNC 消息体的压缩(zlib)
 */
public final class Compression {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A step that produces no bytes while waiting for more input or a dictionary can
                // never finish, so truncated or dictionary-bound data fails here instead of
                // looping forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated data");
                }
                out.write(buffer, 0, count);
            }
        } finally {
            // Frees the inflater's native memory even when decoding throws.
            inflater.end();
        }
        return out.toByteArray();
    }
}
