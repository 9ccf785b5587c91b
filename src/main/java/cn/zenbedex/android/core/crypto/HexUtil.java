/*
 * Converts between byte arrays and hex text, two characters per byte. toHex writes uppercase, and
 * fromHex accepts either case because it parses each digit in base 16.
 */
package cn.zenbedex.android.core.crypto;

/**
 * 16进制处理类
 */
public class HexUtil {

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        } else {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < buf.length; i++) {
                // Masking with 0xFF reads the byte as unsigned, so -1 prints as FF, and 10 gives
                // "a", padded to 0A.
                String hex = Integer.toHexString(buf[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                result.append(hex.toUpperCase());
            }
            return result.toString();
        }
    }

    public static byte[] fromHex(String hex) {
        if (hex != null) {
            if (hex.length() < 1) {
                return null;
            }
            // An odd-length string drops its last character, and a non-hex digit throws
            // NumberFormatException. "FF" gives 255, which the cast stores as -1.
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(
                        hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
        return null;
    }
}
