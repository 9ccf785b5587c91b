package cn.zenbedex.android.core.appscan;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PackageList {
    public static final String suspectPkg1 = decode("", 6);
    public static final String suspectPkg2 = decode("", 70);
    public static final String suspectPkg3 = decode("", 45);
    public static final String suspectPkg4 = decode("", 90);
    public static final String suspectPkg5 = decode("", 18);
    public static final String suspectPkg6 = decode("", 45);
    public static final String suspectPkg7 = decode("", 70);
    public static final String suspectPkg8 = decode("", 47);
    public static final String suspectPkg9 = decode("", 8);
    public static final String suspectPkg10 = decode("", 48);
    public static final String suspectPkg11 = decode("", 64);
    public static final String suspectPkg12 = decode("", 86);

    public static final PackageList INSTANCE = new PackageList();

    public static PackageList getInstance() {
        return INSTANCE;
    }

    public List packageNames = null;

    public PackageList() {
        packageNames = new ArrayList<String>();
        packageNames.add(suspectPkg1);
        packageNames.add(suspectPkg2);
        packageNames.add(suspectPkg3);
        packageNames.add(suspectPkg4);
        packageNames.add(suspectPkg5);
        packageNames.add(suspectPkg6);
        packageNames.add(suspectPkg7);
        packageNames.add(suspectPkg8);
        packageNames.add(suspectPkg9);
        packageNames.add(suspectPkg10);
        packageNames.add(suspectPkg11);
        packageNames.add(suspectPkg12);
    }

    // 返回已安装包在列表中的下标（JSON 数组）
    public String listPresentPackages(PackageManager packageManager) {
        JSONArray arr = new JSONArray();
        if (null != packageNames) {
            for (int i = 0, size = packageNames.size(); i < size; i++) {
                Object packageInfo = ShellUtils.getPackageInfoSafe(packageManager, (String) packageNames.get(i));
                if (null != packageInfo) {
                    arr.put(i);
                }
            }
        }
        return arr.toString();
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
            byte key = (byte) (0xc ^ ip);
            int i = 0, n = bytes.length;
            bytes[i] = (byte) (bytes[i] ^ 9);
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
