/*
 * Turns a string into lowercase hex of the UTF-8 bytes of its reversed text, two digits per byte.
 */
package app.install.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HexEncoder {

    public static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /**
     * Null or empty input gives an empty string. Example: "ab" reverses to "ba", whose bytes 0x62
     * 0x61 give "6261".
     */
    public static String toReversedHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return toHex(reverse(str).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Splits the string into single-char strings, reverses their order and joins them back
     * together.
     */
    public static String reverse(String str) {
        List<String> list = Arrays.asList(str.split(""));
        Collections.reverse(list);
        List<String> reversed = new ArrayList<>(list);
        if (!reversed.isEmpty()) {
            StringBuilder sb = new StringBuilder(reversed.size());
            for (int i = 0; i < reversed.size(); i++) {
                sb.append(reversed.get(i));
            }
            return sb.toString();
        }
        return "";
    }

    public static String toHex(byte[] bytes) {
        // The output is twice the input length, with the high nibble first for each byte, so 0xA7
        // becomes "a7".
        byte[] hexBytes = new byte[bytes.length << 1];
        int pos = 0;
        for (byte b : bytes) {
            int next = pos + 1;
            hexBytes[pos] = HEX_DIGITS[(b & 240) >> 4];
            pos = next + 1;
            hexBytes[next] = HEX_DIGITS[b & 15];
        }
        return new String(hexBytes, StandardCharsets.UTF_8);
    }
}
