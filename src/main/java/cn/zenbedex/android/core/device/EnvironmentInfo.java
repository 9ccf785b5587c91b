package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.core.appscan.PermissionChecker;
import cn.zenbedex.android.core.appscan.StringUtils;
import cn.zenbedex.android.core.util.SystemInfo;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EnvironmentInfo {

    // Reads a per-process file line by line and sets flag bits for matching entries.
    public static int scanProcessFiles() {
        int i = 0;
        BufferedReader bufferedReader;
        try {
            Set<String> hashSet = new HashSet<>();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString("", 49));
            stringBuilder.append(android.os.Process.myPid());
            stringBuilder.append(decodeString("", 107));
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(stringBuilder.toString()), decodeString("", 116)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.endsWith(decodeString("", 118)) || readLine.endsWith(decodeString("", 84))) {
                    hashSet.add(readLine.substring(readLine.lastIndexOf(decodeString("", 56)) + 1));
                }
            }
            for (String name : hashSet) {
                String toLowerCase = name.toLowerCase();
                if (toLowerCase.contains(decodeString("", 66)) || toLowerCase.contains(decodeString("", 44))) {
                    i |= 8;
                }
                if (name.contains(decodeString("", 27))) {
                    i |= 2048;
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        return i;
    }

    public static String getFileListMd5() {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(decodeString("", 47));
        String substring = decodeString("", 120);
        String[] list = file.list();
        if (list == null) {
            return stringBuilder.toString();
        }
        for (String str2 : list) {
            if (str2 != null) {
                if (str2.endsWith(substring)) {
                    str2 = new String(str2);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(decodeString("", 37));
                    }
                    stringBuilder.append(str2.substring(0, str2.length() - 4));
                }
            }
        }
        return HelperJNI.simplemd5(stringBuilder.toString().getBytes());
    }

    // MD5 of the last (up to) 256 bytes of the installed package file.
    public static String getDeviceId(Context context) {
        System.currentTimeMillis();
        String packageResourcePath = context.getPackageResourcePath();
        int i = 256;
        FileInputStream fileInputStream = null;
        try {
            byte[] bArr = new byte[256];
            fileInputStream = new FileInputStream(new File(packageResourcePath));
            int available = fileInputStream.available();
            if (available < 256) {
                i = available;
            }
            fileInputStream.skip(available - i);
            if (i == fileInputStream.read(bArr, 0, i)) {
                String md5 = HelperJNI.simplemd5(bArr);
                fileInputStream.close();
                return md5;
            }
            fileInputStream.close();
            return "";
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
            return "";
        }
    }

    public static int checkPackages(Context context) {
        int i = 0;
        String str = decodeString("", 96);
        String str2 = decodeString("", 95);
        PackageManager packageManager = context.getPackageManager();
        try {
            if (str.equals(packageManager.getPackageInfo(str, 0).packageName)) {
                i = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            if (str2.equals(packageManager.getPackageInfo(str2, 0).packageName)) {
                i |= 256;
            }
        } catch (PackageManager.NameNotFoundException e2) {
        }
        return i;
    }

    public static String getBaseBand() {
        try {
            String[] split = HelperJNI.getBaseBand().split(decodeString("", 93));
            if (split.length == 1) {
                return split[0];
            }
            if (split.length >= 2) {
                return split[0].equals(split[1]) ? split[0] : split[0] + decodeString("", 75) + split[1];
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @TargetApi(9)
    public static String getMacByIp(String str) {
        String str2 = "";
        try {
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(InetAddress.getByName(str));
            if (byInetAddress != null) {
                return StringUtils.bytesToHex(byInetAddress.getHardwareAddress());
            }
        } catch (Exception e) {
        }
        return str2;
    }

    public static String getDnsServers2(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        StringBuilder stringBuilder3 = new StringBuilder();
        if (PermissionChecker.isSdkAtLeast(21) && PermissionChecker.isAnyPermissionGranted(context, "")) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == activeNetworkInfo.getType()) {
                            for (InetAddress hostAddress : connectivityManager.getLinkProperties(network).getDnsServers()) {
                                if (stringBuilder3.length() > 0) {
                                    stringBuilder3.append(decodeString("", 115));
                                }
                                stringBuilder3.append(hostAddress.getHostAddress());
                            }
                        }
                    }
                }
            }
        } else {
            if (PermissionChecker.isAnyPermissionGranted(context, "") && wifiManager.isWifiEnabled()) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                stringBuilder3.append(StringUtils.intToIp(dhcpInfo.dns1));
                stringBuilder3.append(decodeString("", 101));
                stringBuilder3.append(StringUtils.intToIp(dhcpInfo.dns2));
            } else {
                stringBuilder3.append(SystemInfo.get(decodeString("", 30)));
                stringBuilder3.append(decodeString("", 11));
                stringBuilder3.append(SystemInfo.get(decodeString("", 10)));
            }
        }
        return stringBuilder3.toString();
    }

    public static int getBoxValue() {
        return BoxUtil.box3(2333);
    }

    public static String getAppVersion(Context context) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String packageName = context.getPackageName();
            stringBuilder.append(packageName);
            stringBuilder.append(decodeString("", 0));
            stringBuilder.append(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int checkClassLoaderPath() {
        String str = decodeString("", 73);
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        if (dexPathContains(systemClassLoader, str) == 1) {
            return 1;
        }
        if (dexPathContains(systemClassLoader.getParent(), str) == 1) {
            return 1;
        }
        return 0;
    }

    public static String getBluetoothAddress(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), decodeString("", 55));
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        if (!PermissionChecker.isAnyPermissionGranted(context, "")) {
            return "";
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return (defaultAdapter != null && defaultAdapter.isEnabled()) ? defaultAdapter.getAddress() : string;
    }

    public static Map getNetworkInterfaceInfo(Context context, String... strArr) {
        HashMap hashMap = new HashMap();
        if (PermissionChecker.isAnyPermissionGranted(context, "")) {
            ArrayList arrayList = new ArrayList();
            try {
                String str3 = "";
                String str4 = "";
                for (NetworkInterface networkInterface2 : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String str2 = "";
                    String name = networkInterface2.getName();
                    arrayList.add(name);
                    for (InetAddress inetAddress : Collections.list(networkInterface2.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()) {
                            str2 = inetAddress.getHostAddress();
                            if (StringUtils.isIpAddress(str2)) {
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append(str4);
                                stringBuilder2.append(str2);
                                stringBuilder2.append(decodeString("", 58));
                                str4 = stringBuilder2.toString();
                            }
                        }
                    }
                    if (NetworkKeys.PRIMARY_INTERFACE.equals(name)) {
                        hashMap.put(NetworkKeys.PRIMARY_NETMASK, getIpMasks(networkInterface2));
                        hashMap.put(NetworkKeys.PRIMARY_INTERFACE, str2);
                    } else if (NetworkKeys.SECONDARY_INTERFACE.equals(name)) {
                        hashMap.put(NetworkKeys.SECONDARY_NETMASK, getIpMasks(networkInterface2));
                        hashMap.put(NetworkKeys.SECONDARY_INTERFACE, str2);
                    }
                }
                if (NetworkKeys.IP_LIST.equals(strArr[0])) {
                    if (!StringUtils.isBlank(str4)) {
                        str4 = str4.substring(0, str4.length() - 1);
                    } else {
                        str4 = str3;
                    }
                    hashMap.put(NetworkKeys.IP_LIST, str4);
                } else if (NetworkKeys.INTERFACE_LIST.equals(strArr[0])) {
                    str4 = arrayList.toString();
                    hashMap.put(NetworkKeys.INTERFACE_LIST, str4.substring(1, str4.length() - 1));
                }
                return hashMap;
            } catch (SocketException e) {
            }
        }
        return hashMap;
    }

    @TargetApi(9)
    public static String getIpMasks(NetworkInterface networkInterface) {
        Iterator it = networkInterface.getInterfaceAddresses().iterator();
        String str = "";
        while (it.hasNext()) {
            InterfaceAddress interfaceAddress = (InterfaceAddress) it.next();
            if (StringUtils.isIpAddress(interfaceAddress.getAddress().getHostAddress())) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(StringUtils.prefixToNetmask(interfaceAddress.getNetworkPrefixLength()));
                stringBuilder.append(decodeString("", 31));
                str = stringBuilder.toString();
            }
        }
        return str.length() > 1 ? str.substring(0, str.length() - 1) : str;
    }

    public static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            return HelperJNI.simplemd5(packageManager.getPackageInfo(packageName, 64).signatures[0].toByteArray());
        } catch (Throwable th) {
            return "";
        }
    }

    // Inspects the current call stack and sets flag bits for known caller frames.
    public static int getStackTraceFlags() {
        try {
            throw new Exception(decodeString("", 7));
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            int length = stackTrace.length;
            int i = 0;
            int i2 = 0;
            int i3 = 0;
            while (i3 < length) {
                StackTraceElement stackTraceElement = stackTrace[i3];
                if (decodeString("", 55).equals(stackTraceElement.getClassName()) && decodeString("", 121).equals(stackTraceElement.getMethodName())) {
                    i |= 2;
                }
                if (decodeString("", 75).equals(stackTraceElement.getClassName()) && decodeString("", 24).equals(stackTraceElement.getMethodName())) {
                    i |= 4;
                }
                if (decodeString("", 102).equals(stackTraceElement.getClassName())) {
                    i2++;
                    if (i2 == 2) {
                        i |= 512;
                    }
                }
                if (decodeString("", 72).equals(stackTraceElement.getClassName()) && decodeString("", 28).equals(stackTraceElement.getMethodName())) {
                    i |= 1024;
                }
                i3++;
            }
            return i;
        }
    }

    // Returns 1 if the first dex element path of the loader contains the given text.
    public static int dexPathContains(ClassLoader classLoader, String str) {
        int i = 0;
        if (classLoader == null) {
            return 0;
        }
        if (!(classLoader instanceof BaseDexClassLoader)) {
            return 0;
        }
        try {
            Class cls = Class.forName(decodeString("", 54));
            Method method = Class.forName(decodeString("", 89)).getMethod(decodeString("", 10), new Class[0]);
            Field declaredField = cls.getDeclaredField(decodeString("", 117));
            declaredField.setAccessible(true);
            Field declaredField2 = BaseDexClassLoader.class.getDeclaredField(decodeString("", 76));
            declaredField2.setAccessible(true);
            Object obj = declaredField.get(declaredField2.get(classLoader));
            if (Array.getLength(obj) > 0) {
                String str2 = (String) method.invoke(Array.get(obj, 0), new Object[0]);
                if (str2 != null && str2.contains(str)) {
                    i = 1;
                }
            }
            return i;
        } catch (Throwable th) {
            return 0;
        }
    }

    public static String getEmptyValue(Context context) {
        return "";
    }

    public static String decodeString(String src, int xorKey) {
        try {
            // HEX decode
            int len = src.length() / 2;
            char hexChars[] = src.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) ((("".indexOf(hexChars[pos])) << 4) | ("".indexOf(hexChars[pos + 1])));
            }
            // each byte is XORed with the previous encoded byte and the key
            byte xorValue = (byte)(xorKey ^ 0x73);
            int length = bytes.length;
            int prevValue = bytes[0] ^ 0x4a;
            bytes[0] = (byte)prevValue;
            for (int i = 1; i < length; i++) {
                int cur = bytes[i];
                bytes[i] = (byte)(prevValue ^ bytes[i] ^ xorValue);
                prevValue = (byte)cur;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
