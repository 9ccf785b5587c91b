package cn.zenbedex.android.core.appscan;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class ShellUtils {

    public static String runCommand(String command) {
        StringBuilder stringBuilder = new StringBuilder();
        if (StringUtils.isBlank(command)) {
            return stringBuilder.toString();
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), decodeString("", 6)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!StringUtils.isBlank(line)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(decodeString("", 10));
                    }
                    stringBuilder.append(line);
                }
            }
        } catch (IOException ignored) {
            /* ignored */
        } finally {
            if (null != process) {
                try {
                    process.waitFor();
                    process.destroy();
                } catch (InterruptedException unused) {
                    process.destroy();
                }
            }
        }
        return stringBuilder.toString();
    }

    public static PackageInfo getPackageInfoSafe(PackageManager pm, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
            /* ignored */
        }
        return packageInfo;
    }

    @TargetApi(23)
    public static String getMacAddress() {
        String macAddress = "";
        if (Build.VERSION.SDK_INT > 23) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    if (networkInterface.getName().equalsIgnoreCase(decodeString("", 118))) {
                        byte[] mac = networkInterface.getHardwareAddress();
                        if (mac == null) {
                            return macAddress;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            buf.append(String.format(decodeString("", 125), aMac));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString().toLowerCase();
                    }
                }
            } catch (Exception ignored) {
                /* ignored */
            }
        }
        return macAddress;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo() != null) && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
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
            byte splitPos = (byte) (startIndex ^ 0x46);
            int length = encodedByte.length;
            encodedByte[0] = (byte) (encodedByte[0] ^ 0);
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
