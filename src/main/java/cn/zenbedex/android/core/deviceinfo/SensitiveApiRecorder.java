/*
 * Keeps a static table of probes, each naming an API method by its declaring class name, method
 * name and parameter types, with a numeric id. The static initializer fills the table once when
 * the class loads, and the method names come from decodeString. indexOfProbe matches a method
 * signature string against the table and returns the first matching probe's id. Each instance also
 * holds a map from a string key to a list of ints. addValue fills that map, clear empties it, and
 * toString writes it out as JSON.
 */
package cn.zenbedex.android.core.deviceinfo;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class SensitiveApiRecorder {
    /**
     * Id that indexOfProbe returns for this probe. Ids do not follow list order: 2 and 63 are
     * added between 39 and 40, and 64 comes last.
     */
    public int probeId;
    public String className;
    /**
     * Joined by typeNames into the text that must appear in a signature for this probe to match.
     */
    public Class[] paramTypes;
    public String methodName;
    /**
     * Raw map from String key to a List of Integer values, filled only through addValue.
     */
    public Map values = new HashMap();

    /**
     * Filled once by the static block and scanned in insertion order, so when two probes could
     * match the same signature, the earlier one wins.
     */
    public static final List probes = new ArrayList();

    public SensitiveApiRecorder(int curId, String curClassName, String curMethodName, Class[] curParamTypes) {
        probeId = curId;
        className = curClassName;
        methodName = curMethodName;
        paramTypes = curParamTypes;
    }

    /**
     * Leaves probeId at 0 and the class, method and parameter fields null, so an instance built
     * this way carries only the values map.
     */
    public SensitiveApiRecorder() {
    }

    static {
        // Each entry pairs a class name with a decoded method name and the exact parameter list
        // used for matching.
        probes.add(new SensitiveApiRecorder(0, Settings.System.class.getName(), decodeString("", 80), new Class[]{ContentResolver.class, String.class}));    //System

        probes.add(new SensitiveApiRecorder(1, SharedPreferences.Editor.class.getName(), decodeString("", 24), new Class[]{String.class, String.class}));    //SharedPreferences

        probes.add(new SensitiveApiRecorder(3, TelephonyManager.class.getName(), decodeString("", 126), new Class[0]));    //TelephonyManager
        probes.add(new SensitiveApiRecorder(4, TelephonyManager.class.getName(), decodeString("", 38), new Class[0]));
        probes.add(new SensitiveApiRecorder(5, TelephonyManager.class.getName(), decodeString("", 74), new Class[0]));
        probes.add(new SensitiveApiRecorder(6, TelephonyManager.class.getName(), decodeString("", 3), new Class[0]));
        probes.add(new SensitiveApiRecorder(7, TelephonyManager.class.getName(), decodeString("", 125), new Class[0]));
        probes.add(new SensitiveApiRecorder(8, TelephonyManager.class.getName(), decodeString("", 49), new Class[0]));
        probes.add(new SensitiveApiRecorder(9, TelephonyManager.class.getName(), decodeString("", 14), new Class[0]));
        probes.add(new SensitiveApiRecorder(10, TelephonyManager.class.getName(), decodeString("", 98), new Class[0]));
        probes.add(new SensitiveApiRecorder(11, TelephonyManager.class.getName(), decodeString("", 114), new Class[0]));
        probes.add(new SensitiveApiRecorder(12, TelephonyManager.class.getName(), decodeString("", 49), new Class[0]));
        probes.add(new SensitiveApiRecorder(13, TelephonyManager.class.getName(), decodeString("", 52), new Class[0]));
        probes.add(new SensitiveApiRecorder(14, TelephonyManager.class.getName(), decodeString("", 24), new Class[0]));

        probes.add(new SensitiveApiRecorder(15, WifiInfo.class.getName(), decodeString("", 67), new Class[0]));    //WifiInfo
        probes.add(new SensitiveApiRecorder(16, WifiInfo.class.getName(), decodeString("", 105), new Class[0]));
        probes.add(new SensitiveApiRecorder(17, WifiInfo.class.getName(), decodeString("", 117), new Class[0]));
        probes.add(new SensitiveApiRecorder(18, WifiInfo.class.getName(), decodeString("", 98), new Class[0]));

        probes.add(new SensitiveApiRecorder(19, WifiManager.class.getName(), decodeString("", 72), new Class[0]));   //WifiManager
        probes.add(new SensitiveApiRecorder(20, WifiManager.class.getName(), decodeString("", 86), new Class[0]));
        probes.add(new SensitiveApiRecorder(21, WifiManager.class.getName(), decodeString("", 66), new Class[0]));

        probes.add(new SensitiveApiRecorder(22, NetworkInterface.class.getName(), decodeString("", 56), new Class[0]));  //NetworkInterface

        probes.add(new SensitiveApiRecorder(23, Proxy.class.getName(), decodeString("", 48), new Class[]{Context.class}));   //Proxy
        probes.add(new SensitiveApiRecorder(24, Proxy.class.getName(), decodeString("", 113), new Class[]{Context.class}));

        probes.add(new SensitiveApiRecorder(25, System.class.getName(), decodeString("", 4), new Class[]{String.class}));  //System

        probes.add(new SensitiveApiRecorder(26, PackageManager.class.getName(), decodeString("", 6), new Class[]{String.class}));    //PackageManager
        probes.add(new SensitiveApiRecorder(27, PackageManager.class.getName(), decodeString("", 24), new Class[]{String.class, int.class}));
        probes.add(new SensitiveApiRecorder(28, PackageManager.class.getName(), decodeString("", 25), new Class[]{int.class}));

        probes.add(new SensitiveApiRecorder(29, File.class.getName(), decodeString("", 12), new Class[0]));  //File

        probes.add(new SensitiveApiRecorder(30, ActivityManager.class.getName(), decodeString("", 88), new Class[]{int.class})); //ActivityManager

        probes.add(new SensitiveApiRecorder(31, ComponentName.class.getName(), decodeString("", 96), new Class[0])); //ComponentName

        probes.add(new SensitiveApiRecorder(32, Modifier.class.getName(), decodeString("", 54), new Class[]{int.class}));    //Modifier

        probes.add(new SensitiveApiRecorder(33, Debug.class.getName(), decodeString("", 3), new Class[0]));    //Debug

        probes.add(new SensitiveApiRecorder(34, android.os.Process.class.getName(), decodeString("", 102), new Class[0])); //Process

        probes.add(new SensitiveApiRecorder(35, TimeZone.class.getName(), decodeString("", 110), new Class[0])); //TimeZone
        probes.add(new SensitiveApiRecorder(36, TimeZone.class.getName(), decodeString("", 125), new Class[0]));

        probes.add(new SensitiveApiRecorder(37, Locale.class.getName(), decodeString("", 110), new Class[0]));    //Locale

        probes.add(new SensitiveApiRecorder(38, Intent.class.getName(), decodeString("", 19), new Class[]{String.class})); //Intent
        // Probes 39, 2 and 63 are registered only below API level 28, so on newer devices
        // indexOfProbe never returns those ids.
        if (android.os.Build.VERSION.SDK_INT < 28) {
            probes.add(new SensitiveApiRecorder(39, Intent.class.getName(), decodeString("", 110), new Class[]{String.class}));
            // Here the class name is also produced by decodeString instead of a Class literal.
            probes.add(new SensitiveApiRecorder(
                    2, decodeString("", 93),
                    decodeString("", 42),
                    new Class[]{String.class, String.class}
            ));
            probes.add(new SensitiveApiRecorder(
                    63, decodeString("", 122),
                    decodeString("", 115),
                    new Class[]{String.class}
            ));
        }
        probes.add(new SensitiveApiRecorder(40, Intent.class.getName(), decodeString("", 123), new Class[]{String.class, boolean.class}));
        probes.add(new SensitiveApiRecorder(41, Intent.class.getName(), decodeString("", 33), new Class[]{String.class, byte.class}));
        probes.add(new SensitiveApiRecorder(42, Intent.class.getName(), decodeString("", 116), new Class[]{String.class, short.class}));
        probes.add(new SensitiveApiRecorder(43, Intent.class.getName(), decodeString("", 6), new Class[]{String.class, char.class}));
        probes.add(new SensitiveApiRecorder(44, Intent.class.getName(), decodeString("", 45), new Class[]{String.class, int.class}));
        probes.add(new SensitiveApiRecorder(45, Intent.class.getName(), decodeString("", 126), new Class[]{String.class, long.class}));
        probes.add(new SensitiveApiRecorder(46, Intent.class.getName(), decodeString("", 4), new Class[]{String.class, float.class}));
        probes.add(new SensitiveApiRecorder(47, Intent.class.getName(), decodeString("", 102), new Class[]{String.class, double.class}));
        probes.add(new SensitiveApiRecorder(48, Intent.class.getName(), decodeString("", 85), new Class[]{String.class}));

        probes.add(new SensitiveApiRecorder(49, Display.class.getName(), decodeString("", 83), new Class[0]));    //Display
        probes.add(new SensitiveApiRecorder(50, Display.class.getName(), decodeString("", 99), new Class[0]));

        probes.add(new SensitiveApiRecorder(51, BluetoothAdapter.class.getName(), decodeString("", 112), new Class[0])); //BluetoothAdapter

        probes.add(new SensitiveApiRecorder(52, Settings.Secure.class.getName(), decodeString("", 77), new Class[]{ContentResolver.class, String.class}));  //Secure

        probes.add(new SensitiveApiRecorder(53, ActivityManager.class.getName(), decodeString("", 59), new Class[]{ActivityManager.MemoryInfo.class}));    //ActivityManager

        probes.add(new SensitiveApiRecorder(54, StatFs.class.getName(), decodeString("", 89), new Class[0]));    //StatFs
        probes.add(new SensitiveApiRecorder(55, StatFs.class.getName(), decodeString("", 13), new Class[0]));
        probes.add(new SensitiveApiRecorder(56, StatFs.class.getName(), decodeString("", 78), new Class[0]));
        probes.add(new SensitiveApiRecorder(57, StatFs.class.getName(), decodeString("", 111), new Class[0]));
        probes.add(new SensitiveApiRecorder(58, StatFs.class.getName(), decodeString("", 46), new Class[0]));
        probes.add(new SensitiveApiRecorder(59, StatFs.class.getName(), decodeString("", 73), new Class[0]));

        probes.add(new SensitiveApiRecorder(60, Location.class.getName(), decodeString("", 64), new Class[0]));  //Location
        probes.add(new SensitiveApiRecorder(61, Location.class.getName(), decodeString("", 36), new Class[0]));

        probes.add(new SensitiveApiRecorder(62, InetAddress.class.getName(), decodeString("", 91), new Class[0]));

        probes.add(new SensitiveApiRecorder(64, LocationManager.class.getName(), decodeString("", 80), new Class[]{String.class}));

    }


    /**
     * Matches by substring: a probe matches when its class name, method name and joined parameter
     * type names all occur somewhere in methodSig. For a probe with no parameters, typeNames gives
     * "", which every string contains, so only the class and method names decide. A method name
     * that is part of a longer name in the signature also matches. Returns -1 when no probe
     * matches. methodSig must not be null.
     */
    public static int indexOfProbe(String methodSig) {
        Iterator it = probes.iterator();
        while (it.hasNext()) {
            SensitiveApiRecorder probe = (SensitiveApiRecorder) it.next();
            if (methodSig.contains(probe.className) && methodSig.contains(probe.methodName) && methodSig.contains(typeNames(probe.paramTypes))) {
                return probe.probeId;
            }
        }
        return -1;
    }

    /**
     * Joins Class.getName of each type with a decoded separator, so primitives appear as "int" and
     * "boolean". For {String.class, int.class} the result is "java.lang.String", then the
     * separator, then "int". An empty array gives an empty string.
     */
    public static String typeNames(Class[] paramTypes) {
        StringBuilder sb = new StringBuilder();
        for (Class type : paramTypes) {
            if (sb.length() > 0) sb.append(decodeString("", 68));
            sb.append(type.getName());
        }
        return sb.toString();
    }

    /**
     * Reads the input as hex pairs into bytes, then undoes a chained XOR. The first byte is XORed
     * with 0x28, and each later byte is XORed with the previous encoded byte and a key of k ^
     * 0x18. With k = 80, the key is 0x50 ^ 0x18 = 0x48. Made-up encoded bytes 0x41, 0x42 then
     * decode to 0x41 ^ 0x28 = 0x69 and 0x41 ^ 0x42 ^ 0x48 = 0x4B. Any exception prints its stack
     * trace and yields the empty string.
     */
    public static String decodeString(String xorHex, int k) {
        try {
            // Integer division drops a trailing odd character.
            int len = xorHex.length() / 2;
            char[] bytes = xorHex.toCharArray();
            byte[] buf = new byte[len];
            for (int i = 0; i < len; i++) {
                // The position of each character in the alphabet string gives a nibble: the first
                // character of a pair gives the high four bits and the second gives the low four.
                buf[i] = (byte) (("".indexOf(bytes[i * 2]) << 4) | ("".indexOf(bytes[i * 2 + 1])));
            }
            // The cast keeps only the low eight bits of k ^ 0x18.
            byte key = (byte) (k ^ 0x18);

            int tmp = buf.length;

            // Input shorter than two characters leaves buf empty, so this index throws, and the
            // catch below returns the empty string.
            buf[0] ^= (byte) 0x28;
            byte last = buf[0];

            // each byte is chained with the previous encoded byte and the key
            for (int i = 1; i < tmp; i++) {
                // The encoded byte is saved before buf[i] is overwritten, because the next step
                // chains on the encoded byte, not the decoded one. Using the already decoded value
                // would corrupt every byte after the first.
                byte byd = buf[i];
                buf[i] = (byte) (last ^ buf[i] ^ key);
                last = byd;
            }
            // The bytes become text through the named charset, and an unknown charset name throws
            // into the catch.
            return new String(buf, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        // JSONObject copies the map, and each List value becomes a JSON array. For example,
        // {"a":[3,3]}.
        return new JSONObject(values).toString();
    }

    /**
     * Empties only this instance's recorded values; the static probes table is untouched.
     */
    public void clear() {
        values.clear();
    }

    /**
     * Appends the boxed value to the key's list, creating the list on first use. Repeated values
     * are kept in call order, so addValue("a", 3) twice leaves "a" mapped to [3, 3].
     */
    public void addValue(String key, int value) {
        if (values.containsKey(key)) {
            List list = (List) values.get(key);
            list.add(value);
        } else {
            List list = new ArrayList();
            list.add(value);
            values.put(key, list);
        }
    }

}
