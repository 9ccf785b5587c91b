package cn.zenbedex.android.core.appscan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppScanner {
    // 可疑的包名前缀
    public static final String[] suspectPrefixes = {
            decode("", 124),
            decode("", 38),
            decode("", 22),
            decode("", 110),
            decode("", 121),
            decode("", 14),
            decode("", 107),
            decode("", 61),
            decode("", 100),
            decode("", 68),
            decode("", 15),
            decode("", 108),
            decode("", 80),
            decode("", 14),
            decode("", 95),
            decode("", 123),
            decode("", 31),
            decode("", 6),
            decode("", 29),
            decode("", 89),
            decode("", 61),
            decode("", 3),
            decode("", 7),
            decode("", 122),
            decode("", 87),
            decode("", 100),
            decode("", 66),
            decode("", 56),
            decode("", 84),
            decode("", 73),
            decode("", 106),
            decode("", 110),
            decode("", 2),
            decode("", 71),
            decode("", 96),
            decode("", 9),
            decode("", 41),
            decode("", 83),
            decode("", 20),
            decode("", 40),
            decode("", 86),
            decode("", 47),
            decode("", 13),
            decode("", 60),
            decode("", 55)
    };

    public static final String[] skipSuffixes = {
            decode("", 18)
    };

    public static final String[] skipPrefixes = {
            decode("", 67)
    };

    public static synchronized String collectInstalledApps(Context context) {

        if (PermissionChecker.isSystemPermissionDenied(context)) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        StringBuilder res = new StringBuilder();

        List installedPackages = packageManager.getInstalledPackages(0);
        if (0 == installedPackages.size()) {
            final Intent intent = new Intent(decode("", 20));
            intent.addCategory(decode("", 75));
            installedPackages = packageManager.queryIntentActivities(intent, 0);
        }

        Iterator iterator = installedPackages.iterator();
        int counter = 0;
        Map suspectPrefixesCounter = new HashMap<String, String>();

        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = null;
            Object next = iterator.next();
            String pkgName = null;
            if (next instanceof ResolveInfo) {
                applicationInfo = ((ResolveInfo) next).activityInfo.applicationInfo;
                pkgName = ((ResolveInfo) next).activityInfo.packageName;
            }
            if (next instanceof PackageInfo) {
                applicationInfo = ((PackageInfo) next).applicationInfo;
                pkgName = applicationInfo.packageName;
            }

            if (null == applicationInfo) {
                continue;
            }
            // 系统应用：按可疑前缀计数，并跳过指定后缀的包
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {

                boolean found = false;
                for (String prefix : suspectPrefixes) {
                    if (pkgName.startsWith(prefix)) {
                        String counterForPrefix = (String) suspectPrefixesCounter.get(prefix);
                        if (null == counterForPrefix) {
                            counterForPrefix = decode("", 38);
                            suspectPrefixesCounter.put(prefix, counterForPrefix);
                        } else {
                            counterForPrefix = Integer.toString(Integer.parseInt(counterForPrefix) + 1);
                            suspectPrefixesCounter.put(prefix, counterForPrefix);
                        }
                        found = true;
                        break;
                    }
                }

                for (String suffix : skipSuffixes) {
                    if (pkgName.endsWith(suffix)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    continue;
                }

                if (decode("", 111).equals(pkgName)) {
                    continue;
                }
            }
            // end process system app.

            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            boolean continueFlag = false;
            for (String prefix : skipPrefixes) {
                if (pkgName.startsWith(prefix)) {
                    continueFlag = true;
                    break;
                }
            }
            if (continueFlag) {
                continue;
            }

            String name = null;
            if (counter < 20) {
                try {
                    name = packageManager.getApplicationLabel(applicationInfo).toString();
                } catch (Throwable e) {
                    name = decode("", 84);
                }
            } else {
                name = decode("", 57);
            }

            counter++;
            if (counter > 100) {
                break;
            }

            if (res.length() > 0) {
                res.append(decode("", 70));
            }
            res.append(pkgName);
            res.append(decode("", 28));
            res.append(name);
        }

        Iterator kIterator = suspectPrefixesCounter.keySet().iterator();
        while (kIterator.hasNext()) {
            String key = (String) kIterator.next();
            if (Integer.parseInt((String) suspectPrefixesCounter.get(key)) > 5) {
                if (res.length() > 0) {
                    res.append(decode("", 98));
                }
                res.append(key);
                res.append(decode("", 97));
                res.append((String) suspectPrefixesCounter.get(key));
            }
        }

        return res.toString();
    }

    public static String getRunningTaskPackages(Context context, ActivityManager activityManager) {
        if (false == PermissionChecker.isPermissionGranted(context, "")) {
            return decode("", 79);
        }
        StringBuilder runningTaskInfo = new StringBuilder();
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
            String pkg = rti.baseActivity.getPackageName();
            if (runningTaskInfo.length() > 0) {
                runningTaskInfo.append(decode("", 74));
            }
            runningTaskInfo.append(pkg);
        }
        return runningTaskInfo.toString();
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
            byte key = (byte) (0x6c ^ ip);
            int i = 0, n = bytes.length;
            bytes[i] = (byte) (bytes[i] ^ (3 * 6 + 3));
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
