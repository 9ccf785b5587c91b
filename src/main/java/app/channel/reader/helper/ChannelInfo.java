/*
 * Finds the APK's end-of-central-directory record and takes the central directory offset from it.
 * It then checks the signing block footer just before that offset and walks the block's ID-value
 * pairs until CHANNEL_BLOCK_ID turns up. getChannel caches the first non-null result.
 */
package app.channel.reader.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 渠道读取：渠道号写在 APK 签名块（APK Signing Block）里的一个 ID-value 对中。
 * 读不到（未写渠道、非 APK、IO 失败）时返回 null，由调用方使用默认渠道。
 */
public final class ChannelInfo {
    /** 渠道号在签名块中的 ID */
    public static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final long EOCD_MAGIC = 0x06054b50L;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * Stays null after a failed read, so each later getChannel call with a context reads the file
     * again.
     */
    private static String sChannel;

    public static synchronized String getChannel(Context context) {
        if (sChannel == null && context != null) {
            sChannel = readChannel(new File(context.getApplicationInfo().sourceDir));
        }
        return sChannel;
    }

    public static String readChannel(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirOffset = findCentralDirOffset(file);
            // Any offset below 32, including -1 when no EOCD record was found, leaves no room for
            // a signing block.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // 块结构：size(8) + ID-value 对 + size(8) + magic(16)
            ByteBuffer pairs = read(file, centralDirOffset - blockSize - 8 + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                // Each length covers the 4-byte ID plus the value, so a length below 4 or past the
                // remaining bytes marks a malformed block and gives no channel.
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    String channel = new String(value, StandardCharsets.UTF_8).trim();
                    return TextUtils.isEmpty(channel) ? null : channel;
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    /** 从文件尾向前找 End of Central Directory 记录，取中央目录偏移 */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        // The EOCD record is 22 bytes plus a comment of up to 0xffff bytes, so it must start
        // within this tail; files under 22 bytes skip the loop and return -1.
        int scan = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(file, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if ((tail.getInt(i) & 0xffffffffL) == EOCD_MAGIC) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
