package cn.zenbedex.android.core.appscan;

import android.text.TextUtils;

public class StringMatcher {
    public static final String keyword = decode("", 85);
    public static boolean containsKeyword(String str) {
        return !TextUtils.isEmpty(str) && str.contains(keyword);
    }

    public static String decode(String codeStr, int ip) {
        try {
            char[] chars = codeStr.toCharArray();
            final int size = codeStr.length() / 2;
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) ((("").indexOf(chars[2 * i]) << 4) |
                        ("").indexOf(chars[2 * i + 1]));
            }

            // 反向异或
            byte key = (byte) (0x55 ^ ip);
            int i = 0, n = bytes.length;
            bytes[i] = (byte) (bytes[i] ^ 0x6b);
            for (byte b = bytes[i]; ++i < n; ) {
                byte b2 = bytes[i];
                bytes[i] = (byte) (bytes[i] ^ b ^ key);
                b = b2;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return ("");
        }
    }
}
