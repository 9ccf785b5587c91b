package cn.zenbedex.android.core.appscan;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static final String prefsName = decode("", 79);

    public static void putString(Context context, String key, String value) {
        putStringIn(context, prefsName, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static Object getDefault(Context context, String key, Object defaultValue) {
        return getValueIn(context, prefsName, key, defaultValue);
    }

    public static void putStringIn(Context context, String prefsName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        putValue(editor, key, value);
        editor.commit();
    }

    public static void putValue(SharedPreferences.Editor editor, String key, Object object) {
        if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object));
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object));
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object));
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object));
        } else if (object instanceof String) {
            editor.putString(key, ((String) object));
        }
    }

    public static Object getValue(SharedPreferences sp, String key, Object object) {
        if (object instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            return sp.getInt(key, (Integer) object);
        } else if (object instanceof Float) {
            return sp.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return sp.getLong(key, (Long) object);
        } else {
            return object instanceof String ? sp.getString(key, (String) object) : null;
        }
    }

    public static Object getValueIn(Context context, String prefsName, String key, Object defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        return getValue(preferences, key, defaultObject);
    }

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

            byte appFlag = (byte) (code ^ 0x1C);
            byte[] realData = dataByte;
            int len = realData.length;
            realData[0] = (byte) (realData[0] ^ 0x68);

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
