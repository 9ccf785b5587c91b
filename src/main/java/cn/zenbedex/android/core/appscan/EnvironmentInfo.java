package cn.zenbedex.android.core.appscan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentInfo {

    /*********************解密后的字符串数组**********************/
    public String[] probeNames = new String[]{
            decode("", 47)
            , decode("", 107)
            , decode("", 24)
            , decode("", 27)
            , decode("", 28)
    };

    /*********************原始字符串加密之后的包名*****************/
    public static final String prefixOne = decode("", 110);
    public static final String prefixTwo = decode("", 76);

    /********************未安装目标APP包名***********************/
    public static final String targetPackage = decode("", 0x69);


    public static final EnvironmentInfo INSTANCE = new EnvironmentInfo();
    public Context appContext;

    public static EnvironmentInfo getInstance() {
        return INSTANCE;
    }

    /***************异常环境检测*****************/
    public String collectEnvironmentJson(Context c) {
        this.appContext = c.getApplicationContext();
        String result = null;

        try {
            //按命令输出逐行匹配并检查对应文件
            JSONObject libraryResult = checkLibraryFiles();
            //检查包名是否是目标包名
            JSONObject specialNameApk = null;
            if (Config.installPackagesEnabled) {
                specialNameApk = collectPackageInfo(appContext);
            }
            //native 层检测结果
            String nativeFindings = HelperJNI.shooted();
            JSONObject nativeResult = new JSONObject();
            JSONObject reflectionResult = collectReflectionInfo();
            JSONObject fdResult = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fdResult = checkFileDescriptor(this.appContext.getApplicationInfo().dataDir);
            }
            nativeResult.put(decode("", 40), nativeFindings);
            if (libraryResult == null && specialNameApk == null && nativeFindings == null && reflectionResult == null && fdResult == null) {
                return null;
            }
            JSONArray resultArray = new JSONArray();
            if (libraryResult != null) {
                resultArray.put(libraryResult);
            }

            if (specialNameApk != null) {
                resultArray.put(specialNameApk);
            }

            if (nativeFindings != null) {
                resultArray.put(nativeResult);
            }

            if (reflectionResult != null) {
                resultArray.put(reflectionResult);
            }

            if (fdResult != null) {
                resultArray.put(fdResult);
            }

            result = resultArray.toString();
        } catch (Exception ignored) {
        }

        return result;
    }

    /****检查已安装应用中的目标包名与包名前缀*******/
    private JSONObject collectPackageInfo(Context c) {
        try {
            if (c == null) {
                return null;
            }

            if (ShellUtils.isDebuggable(c)) {
                return null;
            }

            boolean targetFound = false;
            boolean prefixMatched = false;
            String matchedPackage = null;
            PackageManager pm = c.getPackageManager();
            List<PackageInfo> pl = pm.getInstalledPackages(0);
            Iterator iterator = pl.iterator();

            while (iterator.hasNext()) {
                PackageInfo pInfo = (PackageInfo) iterator.next();
                if (pInfo.packageName.equals(targetPackage)) {
                    targetFound = true;

                } else if (pInfo.packageName.startsWith(prefixOne) | pInfo.packageName.startsWith(prefixTwo) ) {
                    prefixMatched = true;
                    matchedPackage = pInfo.packageName;
                }
            }

            if (prefixMatched && !targetFound) {
                JSONObject result = new JSONObject();
                if (matchedPackage != null) {
                    result.put(decode("", 87), matchedPackage);
                } else {
                    result.put(decode("", 69), decode("", 25));
                }
                return result;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /*********按命令输出逐行匹配，并检查对应文件是否存在*******/
    public static JSONObject checkLibraryFiles() {
        JSONObject result = new JSONObject();
        String versionCode = readVersionCode();
        if (versionCode != null && versionCode.length() != 0) {
            String output = runCommand(decode("", 86));
            if (output != null && !output.isEmpty()) {
                String[] lines = output.split(decode("", 38));
                if (lines != null && lines.length > 0) {
                    int matchCount = 0;
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains(versionCode)) {
                            int separatorIndex = lines[i].lastIndexOf(decode("", 4));
                            String name = lines[i].substring(separatorIndex <= 0 ? 0 : separatorIndex + 1, lines[i].length());
                            File file = new File(String.format(decode("", 72), name, Locale.CHINA));
                            if (file.exists()) {
                                try {
                                    result.put(decode("", 84), versionCode);
                                    result.put(decode("", 126) + i, file.getAbsolutePath());
                                    result.put(decode("", 21) + i + decode("", 119), lines[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                matchCount++;
                            }
                        }
                    }
                    if (matchCount > 1) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /***************从命令输出中截取数字并减去10000后格式化**************/
    public static String readVersionCode() {
        String output = runCommand(decode("", 57));
        if (output != null && output.length() != 0) {
            int startIndex = output.lastIndexOf(decode("", 104));
            int endIndex = output.lastIndexOf(decode("", 56));
            if (startIndex < 0) {
                return null;
            }
            endIndex = endIndex <= 0 ? output.length() : endIndex;
            try {
                String digits = output.substring(startIndex + 4, endIndex);
                digits = digits.replaceAll(decode("", 0x57), "");
                if (isAllDigits(digits)) { // 是纯数字
                    int val = Integer.valueOf(digits);
                    return String.format(decode("", 0x79), val - 10000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /***********调用Runtime执行命令**************/
    public static String runCommand(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec(decode("", 0x2B));
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            String output = readStream(bufferedInputStream);
            process.waitFor();
            return output;
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /****************反射调用fd*****************/
    private JSONObject checkFileDescriptor(String baseDirPath) {
        JSONObject result = new JSONObject();
        FileOutputStream fileOutputStream = null;
        try {
            String filename = decode("", 0x38);
            String filePath = baseDirPath + File.separator + filename;
            fileOutputStream = new FileOutputStream(filePath);
            FileDescriptor fileDescriptor = fileOutputStream.getFD();
            Field field = fileDescriptor.getClass().getDeclaredField(decode("", 0x06));
            field.setAccessible(true);
            int fd = (int) field.get(fileDescriptor);
            String fdPath = String.format(decode("", 0x07), fd);
            Path path = Paths.get(fdPath);
            String content = Files.readSymbolicLink(path).toString();
            String linkName = content.substring(content.lastIndexOf(File.separator));
            if (!linkName.equals(File.separator + filename)) {
                result.put(decode("", 0x21), decode("", 0x37) + File.separator + filename + decode("", 0x43) + linkName);

            } else {
                String replacedPath = content.replace(filename, decode("", 0x75));
                File replacedFile = new File(replacedPath);
                if (!replacedFile.canRead()) {
                    return null;
                }
                result.put(decode("", 99), decode("", 0x43));
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();

            try {
                result.put(decode("", 0x45), e.getMessage());

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return result;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /*********反射获取对象及其成员的实际类名*********/
    private JSONObject collectReflectionInfo() {
        Class applicationClass = null;
        Class innerClass = null;
        Object instance = null;
        try {
            Class targetClass = Class.forName(decode("", 0x63));
            instance = targetClass.getDeclaredMethod(decode("", 0x09)).invoke(targetClass);
            if (instance != null) {
                applicationClass = instance.getClass();
            }
        } catch (Exception ignored) {
        }
        if (applicationClass != null) {
            try {
                Object innerObject = applicationClass.getDeclaredMethod(decode("", 0x5d)).invoke(instance);
                if (innerObject != null) {
                    innerClass = innerObject.getClass();
                }
            } catch (Exception ignored) {
            }
        }
        if (innerClass == null && applicationClass == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            if (applicationClass != null) {
                result.put(decode("", 0x5c), applicationClass.getName());
            }
            if (innerClass != null) {
                result.put(decode("", 0x72), innerClass.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isAllDigits(String str) {
        if (str != null && str.length() != 0) {
            for (int i = 0; i < str.length(); ++i) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    // 读取流内容，读到流结束
    public static String readStream(BufferedInputStream in) {
        if (in == null) {
            return "";
        } else {
            byte[] result = new byte[512];
            StringBuilder sb = new StringBuilder();
            int len = 0;

            try {
                do {
                    len = in.read(result);
                    if (len > 0) {
                        sb.append(new String(result, 0, len));
                    }
                } while (len > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sb.toString();
        }
    }

    /************字符串解密************/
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

            byte appFlag = (byte) (code ^ 0x37);
            byte[] realData = dataByte;
            int len = realData.length;
            realData[0] = (byte) (realData[0] ^ 0x6B);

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
