package cn.zenbedex.android.core.appscan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageProbe {
    /*******************已知环境App包名，将包名解密*****************/
    public static final String knownPackageOne = decode("", 0x54);
    public static final String knownPackageTwo = decode("", 42);
    public static final String knownPackageThree = decode("", 116);
    public static final String knownPackageFour = decode("", 0x13);
    public static final String knownPackageFive = decode("", 105);
    public static final String[] knownPackages;

    static {
        knownPackages = new String[]{
                knownPackageOne,
                knownPackageTwo,
                knownPackageThree,
                knownPackageFour,
                knownPackageFive
        };
    }

    /******************检查是否存在已知环境App*****************/
    public static boolean hasKnownPackages(PackageManager pm) {
        int count = 0;
        int length = knownPackages.length;

        for (int i = 0; i < length; ++i) {
            String pkg = knownPackages[i];
            PackageInfo p = ShellUtils.getPackageInfoSafe(pm, pkg);
            if (p != null) {
                ++count;
            }
        }

        return count >= 3;
    }

    /*****************对字符串进行解密********************/
    public static String decode(String str, int code) {
        try {
            int baselength = str.length();

            int length = baselength / 2;

            char[] buffer = str.toCharArray();

            byte[] dataByte = new byte[length];
            for (int i = 0; i < length; i++) {
                int location = i * 2;
                int tmpValue = "".indexOf(buffer[location]) << 4;
                int value = tmpValue | "".indexOf(buffer[location + 1]);
                dataByte[i] = (byte) value;
            }

            byte appFlag = (byte) (code ^ 0x4A);
            byte[] realData = dataByte;
            int len = realData.length;
            realData[0] = (byte) (realData[0] ^ 0x2A);

            byte n = realData[0];

            for (int i = 1; i < len; i++) {
                byte tmp = realData[i];
                realData[i] = (byte) (n ^ realData[i] ^ appFlag);
                n = tmp;
            }

            return new String(realData, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

}
