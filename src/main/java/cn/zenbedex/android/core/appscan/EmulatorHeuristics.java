package cn.zenbedex.android.core.appscan;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class EmulatorHeuristics {
    public static final String taskMarker = decode("", 34);
    public static final String modelMarker = decode("", 30);
    public static final String brandMarker = decode("", 110);
    public static final String inputMarkerA = decode("", 11);
    public static final String inputMarkerB = decode("", 22);

    public static boolean checkEmulator(Context context, String deviceId) {
        if (context == null) {
            return false;
        }
        // 检测设备编号
        if (!TextUtils.isEmpty(deviceId) && (deviceId.contains(inputMarkerA) || deviceId.contains(inputMarkerB))) {
            return true;
        }

        // 检测设备厂商
        String currentBrand = Build.BRAND;
        if (currentBrand != null && currentBrand.length() > 30) {
            currentBrand = currentBrand.substring(0, 30);
        }
        if (brandMarker.equals(currentBrand)) {
            return true;
        }

        // 检测设备型号
        String currentModel = Build.MODEL;
        if (modelMarker.equals(currentModel)) {
            return true;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService("");

        // 检测运行的任务
        String runningPackages = "";
        if (PermissionChecker.isPermissionGranted(context, "")) {
            StringBuilder runningTaskInfo = new StringBuilder();
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
                String pkg = rti.baseActivity.getPackageName();
                if (runningTaskInfo.length() > 0) {
                    runningTaskInfo.append(decode("", 4));
                }
                runningTaskInfo.append(pkg);
            }
            runningPackages = runningTaskInfo.toString();
        }
        if (!TextUtils.isEmpty(runningPackages) && runningPackages.contains(taskMarker)) {
            return true;
        }
        return false;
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
            byte key = (byte) (0x6b ^ ip);
            int i = 0, n = bytes.length;
            bytes[i] = (byte) (bytes[i] ^ 0x49);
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
