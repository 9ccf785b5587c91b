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
        int flags = 0;
        BufferedReader bufferedReader;
        try {
            Set<String> names = new HashSet<>();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeString("", 49));
            stringBuilder.append(android.os.Process.myPid());
            stringBuilder.append(decodeString("", 107));
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(stringBuilder.toString()), decodeString("", 116)));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.endsWith(decodeString("", 118)) || line.endsWith(decodeString("", 84))) {
                    names.add(line.substring(line.lastIndexOf(decodeString("", 56)) + 1));
                }
            }
            for (String name : names) {
                String lowerName = name.toLowerCase();
                if (lowerName.contains(decodeString("", 66)) || lowerName.contains(decodeString("", 44))) {
                    flags |= 8;
                }
                if (name.contains(decodeString("", 27))) {
                    flags |= 2048;
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        return flags;
    }

    public static String getFileListMd5() {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(decodeString("", 47));
        String suffix = decodeString("", 120);
        String[] list = file.list();
        if (list == null) {
            return stringBuilder.toString();
        }
        for (String name : list) {
            if (name != null) {
                if (name.endsWith(suffix)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(decodeString("", 37));
                    }
                    stringBuilder.append(name.substring(0, name.length() - 4));
                }
            }
        }
        return HelperJNI.simplemd5(stringBuilder.toString().getBytes());
    }

    // MD5 of the last (up to) 256 bytes of the installed package file.
    public static String getApkTailMd5(Context context) {
        String packageResourcePath = context.getPackageResourcePath();
        int length = 256;
        FileInputStream fileInputStream = null;
        try {
            byte[] buffer = new byte[256];
            fileInputStream = new FileInputStream(new File(packageResourcePath));
            int available = fileInputStream.available();
            if (available < 256) {
                length = available;
            }
            fileInputStream.skip(available - length);
            if (length == fileInputStream.read(buffer, 0, length)) {
                String md5 = HelperJNI.simplemd5(buffer);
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
        int flags = 0;
        String firstPackage = decodeString("", 96);
        String secondPackage = decodeString("", 95);
        PackageManager packageManager = context.getPackageManager();
        try {
            if (firstPackage.equals(packageManager.getPackageInfo(firstPackage, 0).packageName)) {
                flags = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            if (secondPackage.equals(packageManager.getPackageInfo(secondPackage, 0).packageName)) {
                flags |= 256;
            }
        } catch (PackageManager.NameNotFoundException e2) {
        }
        return flags;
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
    public static String getMacByIp(String ip) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            if (networkInterface != null) {
                return StringUtils.bytesToHex(networkInterface.getHardwareAddress());
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getDnsServers(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        StringBuilder stringBuilder = new StringBuilder();
        if (PermissionChecker.isSdkAtLeast(21) && PermissionChecker.isAnyPermissionGranted(context, "")) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == activeNetworkInfo.getType()) {
                            for (InetAddress hostAddress : connectivityManager.getLinkProperties(network).getDnsServers()) {
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append(decodeString("", 115));
                                }
                                stringBuilder.append(hostAddress.getHostAddress());
                            }
                        }
                    }
                }
            }
        } else {
            if (PermissionChecker.isAnyPermissionGranted(context, "") && wifiManager.isWifiEnabled()) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                stringBuilder.append(StringUtils.intToIp(dhcpInfo.dns1));
                stringBuilder.append(decodeString("", 101));
                stringBuilder.append(StringUtils.intToIp(dhcpInfo.dns2));
            } else {
                stringBuilder.append(SystemInfo.get(decodeString("", 30)));
                stringBuilder.append(decodeString("", 11));
                stringBuilder.append(SystemInfo.get(decodeString("", 10)));
            }
        }
        return stringBuilder.toString();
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
        String marker = decodeString("", 73);
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        if (dexPathContains(systemClassLoader, marker) == 1) {
            return 1;
        }
        if (dexPathContains(systemClassLoader.getParent(), marker) == 1) {
            return 1;
        }
        return 0;
    }

    public static String getBluetoothAddress(Context context) {
        String address = Settings.Secure.getString(context.getContentResolver(), decodeString("", 55));
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        if (!PermissionChecker.isAnyPermissionGranted(context, "")) {
            return "";
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return (defaultAdapter != null && defaultAdapter.isEnabled()) ? defaultAdapter.getAddress() : address;
    }

    public static Map getNetworkInterfaceInfo(Context context, String... keys) {
        HashMap info = new HashMap();
        if (PermissionChecker.isAnyPermissionGranted(context, "")) {
            ArrayList names = new ArrayList();
            try {
                String listText = "";
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String address = "";
                    String name = networkInterface.getName();
                    names.add(name);
                    for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()) {
                            address = inetAddress.getHostAddress();
                            if (StringUtils.isIpAddress(address)) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(listText);
                                stringBuilder.append(address);
                                stringBuilder.append(decodeString("", 58));
                                listText = stringBuilder.toString();
                            }
                        }
                    }
                    if (NetworkKeys.PRIMARY_INTERFACE.equals(name)) {
                        info.put(NetworkKeys.PRIMARY_NETMASK, getIpMasks(networkInterface));
                        info.put(NetworkKeys.PRIMARY_INTERFACE, address);
                    } else if (NetworkKeys.SECONDARY_INTERFACE.equals(name)) {
                        info.put(NetworkKeys.SECONDARY_NETMASK, getIpMasks(networkInterface));
                        info.put(NetworkKeys.SECONDARY_INTERFACE, address);
                    }
                }
                if (NetworkKeys.IP_LIST.equals(keys[0])) {
                    if (!StringUtils.isBlank(listText)) {
                        listText = listText.substring(0, listText.length() - 1);
                    } else {
                        listText = "";
                    }
                    info.put(NetworkKeys.IP_LIST, listText);
                } else if (NetworkKeys.INTERFACE_LIST.equals(keys[0])) {
                    listText = names.toString();
                    info.put(NetworkKeys.INTERFACE_LIST, listText.substring(1, listText.length() - 1));
                }
                return info;
            } catch (SocketException e) {
            }
        }
        return info;
    }

    @TargetApi(9)
    public static String getIpMasks(NetworkInterface networkInterface) {
        Iterator it = networkInterface.getInterfaceAddresses().iterator();
        String masks = "";
        while (it.hasNext()) {
            InterfaceAddress interfaceAddress = (InterfaceAddress) it.next();
            if (StringUtils.isIpAddress(interfaceAddress.getAddress().getHostAddress())) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(masks);
                stringBuilder.append(StringUtils.prefixToNetmask(interfaceAddress.getNetworkPrefixLength()));
                stringBuilder.append(decodeString("", 31));
                masks = stringBuilder.toString();
            }
        }
        return masks.length() > 1 ? masks.substring(0, masks.length() - 1) : masks;
    }

    public static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            return HelperJNI.simplemd5(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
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
            int flags = 0;
            int matchCount = 0;
            int index = 0;
            while (index < length) {
                StackTraceElement stackTraceElement = stackTrace[index];
                if (decodeString("", 55).equals(stackTraceElement.getClassName()) && decodeString("", 121).equals(stackTraceElement.getMethodName())) {
                    flags |= 2;
                }
                if (decodeString("", 75).equals(stackTraceElement.getClassName()) && decodeString("", 24).equals(stackTraceElement.getMethodName())) {
                    flags |= 4;
                }
                if (decodeString("", 102).equals(stackTraceElement.getClassName())) {
                    matchCount++;
                    if (matchCount == 2) {
                        flags |= 512;
                    }
                }
                if (decodeString("", 72).equals(stackTraceElement.getClassName()) && decodeString("", 28).equals(stackTraceElement.getMethodName())) {
                    flags |= 1024;
                }
                index++;
            }
            return flags;
        }
    }

    // Returns 1 if the first dex element path of the loader contains the given text.
    public static int dexPathContains(ClassLoader classLoader, String text) {
        int result = 0;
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
            Object elements = declaredField.get(declaredField2.get(classLoader));
            if (Array.getLength(elements) > 0) {
                String path = (String) method.invoke(Array.get(elements, 0), new Object[0]);
                if (path != null && path.contains(text)) {
                    result = 1;
                }
            }
            return result;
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
