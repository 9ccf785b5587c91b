package cn.zenbedex.android.core.appscan;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageChecker {

    public static final String targetPackage = decodeString("", 115);
    public static final String suspiciousKeyword = decodeString("", 59);

    public static boolean hasSuspiciousTrace(PackageManager pm, String installedApps) {
        return (ShellUtils.getPackageInfoSafe(pm, targetPackage) != null) || (!TextUtils.isEmpty(installedApps) && installedApps.contains(suspiciousKeyword));
    }

    // Decodes an obfuscated string constant.
    public static String decodeString(String encoded, int startIndex) {
        try {
            int encodedLength = encoded.length() / 2;
            char[] encodedChar = encoded.toCharArray();
            byte[] encodedByte = new byte[encodedLength];

            for (int index = 0; index < encodedLength; index++) {
                encodedByte[index] = (byte) (("".indexOf(encodedChar[index * 2]) << 4) | "".indexOf(encodedChar[index * 2 + 1]));
            }
            byte splitPos = (byte) (startIndex ^ 0xe);
            int length = encodedByte.length;
            encodedByte[0] = (byte) (encodedByte[0] ^ 0x64);
            byte temp = encodedByte[0];

            String distance;
            for (int index = 1; index < length; index++) {
                byte current = encodedByte[index];
                encodedByte[index] = (byte) (temp ^ encodedByte[index] ^ splitPos);
                temp = current;
            }

            distance = new String(encodedByte, "");
            return distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
