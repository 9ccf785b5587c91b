package cn.zenbedex.android.core.appscan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

public class PermissionChecker {
    public static final String permissionName = decodeString("", 7);

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAnyPermissionGranted(Context context, String... permissions) {
        if (permissions.length == 0) {
            return false;
        }
        boolean granted = false;
        for (String permission : permissions) {
            granted |= isPermissionGranted(context, permission);
        }
        return granted;
    }

    public static boolean isSystemPermissionDenied(Context context) {
        return hasSystemPermissionInfo(context) && !isPermissionGranted(context, permissionName);
    }

    public static boolean hasSystemPermissionInfo(Context context) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permissionName, 0);
            return info != null && decodeString("", 125).equals(info.packageName)
                    && (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSdkBelow(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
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
            byte key = (byte) (96 ^ seed);
            int length = bytes.length;
            bytes[k] ^= 0x7c;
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
