package cn.zenbedex.android.core.appscan;

import android.os.Build;

public class EmulatorDetector {
    public static final String emulatorMarker = decodeString("", 22);

    public static boolean isEmulator() {
        String product = Build.PRODUCT;
        String device = Build.DEVICE;
        return emulatorMarker.equals(product) || emulatorMarker.equals(device);
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString(String input, int seed) {
        String output;
        try {
            int len = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                bytes[i] = (byte) ("".indexOf(chars[2 * i]) << 4 | "".indexOf(chars[2 * i + 1]));
            }
            int k = 0;
            byte key = (byte) (117 ^ seed);
            int length = bytes.length;
            bytes[k] ^= 0x0c;
            byte item = bytes[k];
            for (int j = k + 1; j < length; j++) {
                byte current = bytes[j];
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
