/*
 * Helpers for IPv4 text from prefix lengths and packed ints, a regex IP test, hex dumps, blank
 * tests and a delimiter split. The separators, the padding and the IP pattern all come from
 * decodeString rather than literals.
 */
package cn.zenbedex.android.core.appscan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    public static final Pattern ipPattern = Pattern.compile(decodeString("", 112));

    public static String prefixToNetmask(int prefixLength) {
        // Subtraction binds tighter than the shift, so the count is 32 - prefixLength applied to a
        // long -1. Prefix 24 gives -1L << 8, whose bytes from high to low are 255, 255, 255, 0.
        // Prefix 0 shifts by 32 and gives all zeros.
        return ((-1L << 32 - prefixLength) >> 24 & 0xFF) + decodeString("", 14)
                + ((-1L << 32 - prefixLength) >> 16 & 0xFF) + decodeString("", 89)
                + ((-1L << 32 - prefixLength) >> 8 & 0xFF) + decodeString("", 120)
                + (-1L << 32 - prefixLength & 0xFF);
    }

    public static String intToIp(int value) {
        // The low byte comes first: 0x0100A8C0 gives 192, 168, 0, 1. The & 0xFF masks off the sign
        // bits that >> copies in for negative values.
        return String.valueOf(value & 0xFF) + decodeString("", 27)
                + (value >> 8 & 0xFF) + decodeString("", 67)
                + (value >> 16 & 0xFF) + decodeString("", 101)
                + (value >> 24 & 0xFF);
    }

    public static boolean isIpAddress(String value) {
        return ipPattern.matcher(value).matches();
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuffer sb = new StringBuffer(bytes.length);
            for (byte oneByte : bytes) {
                // Masking gives 0..255, so byte -1 becomes "ff", while 5 becomes "5" and gets the
                // decoded pad in front.
                String hex = Integer.toHexString(oneByte & 0xFF);
                if (hex.length() == 1) {
                    sb.append(decodeString("", 126)).append(hex);
                } else {
                    sb.append(hex);
                }
                sb.append(decodeString("", 3));
            }
            // Drops the last appended character. Math.max keeps an empty array from calling
            // substring(0, -1).
            return String.valueOf(sb.substring(0, Math.max(sb.length() - 1, 0)));
        }
        return "";
    }

    public static boolean isBlank(String value) {
        return value == null || "".equals(value.trim()) || value.length() == 0;
    }

    public static boolean isAllBlank(String... values) {
        boolean flag = true;
        if (values == null) {
            return true;
        } else {
            String value;
            boolean isStrBlank;

            for (String value1 : values) {
                value = value1;
                // Unlike isBlank there is no trim here, so isAllBlank(" ") is false. An empty
                // argument list returns true.
                isStrBlank = (value == null || "".equals(value) || value.length() <= 0);
                flag &= isStrBlank;
            }

            return flag;
        }
    }

    public static List split(String value, String delimiter) {
        List<String> ret = new ArrayList<String>();
        if (value == null || value.length() == 0) {
            return ret;
        }

        if (delimiter == null || delimiter.length() == 0) {
            ret.add(value);
            return ret;
        }

        if (value.equals(delimiter)) {
            return ret;
        } else {
            String residual = value;
            int idx = -1;
            int delLen = delimiter.length();
            while (true) {
                // Trace "a,,b," split on ",": add "a", skip the empty piece at index 0, add "b",
                // then the empty remainder fails isBlank and the loop ends with [a, b]. Only the
                // final remainder is blank-checked, so a " " piece in the middle is kept.
                idx = residual.indexOf(delimiter);
                if (idx == -1) {
                    if (!isBlank(residual)) {
                        ret.add(residual);
                    }
                    break;
                }
                if (idx == 0) {
                    residual = residual.substring(idx + delLen);
                    continue;
                }
                if (idx >= 1) {
                    ret.add(residual.substring(0, idx));
                    residual = residual.substring(idx + delLen);
                }
            }
            return ret;
        }
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString(String input, int seed) {
        String output;
        try {
            int len = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                // Each pair of characters becomes one byte from their positions in a lookup
                // string, high digit first. An odd trailing character is ignored because len
                // rounds down.
                bytes[i] = (byte) ("".indexOf(chars[2 * i]) << 4 | "".indexOf(chars[2 * i + 1]));
            }
            int k = 0;
            byte key = (byte) (59 ^ seed);
            int length = bytes.length;
            bytes[k] ^= 0x0e;
            byte item = bytes[k];
            for (int j = k + 1; j < length; j++) {
                byte current = bytes[j];
                // current is saved before the XOR, so each byte is unmasked with the previous
                // byte's encoded value, not its decoded one, together with the seed-derived key.
                bytes[j] ^= item ^ key;
                item = current;
            }
            output = new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            output = "";
        }
        return output;
    }
}
