package cn.zenbedex.android.core.appscan;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileUtils {

    public static String getOrCreateDir(String prefix) {
        String partnerCode = Config.partnerCode;
        if (partnerCode == null) {
            return prefix;
        }
        String suffix = null;
        try {
            suffix = Base64.encodeToString(partnerCode.getBytes(decodeString("", 72)), Base64.NO_WRAP);
            if (suffix.contains(decodeString("", 95))) {
                suffix = suffix.replace(decodeString("", 85), "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return prefix;
        }

        if (suffix != null) {
            prefix = prefix + File.separator + suffix;
            File file = new File(prefix);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
        }

        return prefix;
    }

    public static Map readKeyValues(String filename, List keys, String separator) {
        Map map = new HashMap();
        if (filename == null || keys == null || !(new File(filename)).exists()) {
            return map;
        }

        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), decodeString("", 50)));

            String line;
            while ((line = reader.readLine()) != null) {

                if (!StringUtils.isBlank(separator)) {
                    List segments = StringUtils.split(line, separator);
                    if (!segments.isEmpty()) {
                        String key = ((String) segments.get(0)).trim();
                        if (key.length() != 0 && keys.contains(key) && segments.size() > 1) {
                            map.put(key, ((String) segments.get(1)).trim());
                        }
                    }
                } else {
                    Iterator iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        if (line.contains(key)) {
                            map.put(key, line);
                        }
                    }
                }
            }
        } catch (Exception e) {
            /* donothing */
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    /* donothing */
                }
            }
        }

        return map;
    }

    public static String readFileContent(String fileName) {
        File file = new File(fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (file.exists() && file.canRead()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int n;
                while ((n = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, n);
                }
                byte[] contentInByte = bos.toByteArray();
                if (contentInByte == null || contentInByte.length == 0) {
                    return "";
                }
                String content = new String(contentInByte, decodeString("", 31));
                return content.replaceAll(decodeString("", 70), "").replaceAll(decodeString("", 24), "");
            } catch (Exception e) {
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        /* ignored */
                    }
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    /* ignored */
                }
            }
        }
        return null;
    }

    public static boolean writeFile(File file, String msg) {
        FileOutputStream fos = null;
        boolean success = true;

        try {
            File parent = new File(file.toString());
            if (!parent.exists()) {
                parent.createNewFile();
            }

            if (!file.canWrite()) {
                return false;
            }

            if (msg == null) {
                return false;
            }
            fos = new FileOutputStream(file);

            fos.write(msg.getBytes(decodeString("", 88)));
            if (PermissionChecker.isSdkAtLeast(9)) {
                if (!file.setReadable(true, false)) {
                    Process process = Runtime.getRuntime().exec(decodeString("", 22) + file.getAbsolutePath());
                    process.waitFor();
                    process.destroy();
                }
            } else {
                file.getClass().getMethod(decodeString("", 112), boolean.class, boolean.class).invoke(file, true, false);
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    /* ignored */
                }
            }
        }

        return success;
    }

    public static String readFileHead(File file) {
        FileInputStream fis = null;
        String result;
        try {
            if (!file.exists() || !file.canRead()) {
                return null;
            }

            fis = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int n;
            if ((n = fis.read(buffer)) != -1) {
                fis.close();
                result = new String(buffer, 0, n, decodeString("", 107));
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    /* ignored */
                }
            }
        }


        return result;
    }

    public static String readFromStorage(Context context, int slot) {
        String value = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                return value;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            value = HelperJNI.tdread(file.getAbsolutePath(), 1, slot);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionChecker.isAnyPermissionGranted(context, "")) {
                value = HelperJNI.tdread(getStorageDirectory(), 1, slot);
            }
        }
        return value;
    }

    public static void writeToStorage(Context context, String value, int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                return;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            HelperJNI.tdwrite(file.getAbsolutePath(), 1, slot, value);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker.isAnyPermissionGranted(context, "")) {
                return;
            }
            HelperJNI.tdwrite(getStorageDirectory(), 1, slot, value);
        }
    }

    public static String getStorageDirectory() {
        String dir = decodeString("", 39);
        if (TextUtils.isEmpty(Config.storageDir)) {
            if ("".equals(Environment.getExternalStorageState())) {
                File file = Environment.getExternalStorageDirectory();
                dir = getOrCreateDir(file.getAbsolutePath());
            }
        } else {
            File file = new File(Config.storageDir);
            if (file.exists() && file.isDirectory() && file.canRead() && file.canExecute()) {
                dir = file.getAbsolutePath();
            }
        }
        return dir;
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
            byte splitPos = (byte) (startIndex ^ 0x33);
            int length = encodedByte.length;
            encodedByte[0] = (byte) (encodedByte[0] ^ 8);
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
