/*
 * Finds the name of the process the code runs in and compares it with the package name to tell
 * whether this is the app's main process. getCurrentProcessName first reads /proc/<pid>/cmdline
 * and falls back to polling ActivityManager only when that read fails. isMainProcess builds on
 * getCurrentProcessName.
 */
package app.install.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ProcessUtils {
    /**
     * 先读取系统信息文件，读取失败时再通过 ActivityManager 获取进程名称
     */
    public static String getCurrentProcessName(Context context) {
        String name = readProcessCmdline();
        // readProcessCmdline returns null only when the read throws. An empty string read from the
        // file is returned as it is and does not start the ActivityManager fallback.
        if (name != null) return name;
        return waitForProcessName(context);
    }

    /**
     * 通过 ActivityManager 轮询当前进程名称，直到获取到为止
     */
    public static String waitForProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        // The loop ends only when the running-process list holds a non-empty name for this pid.
        // Until then it retries every 100 ms, and an interrupt is printed and polling goes on, so
        // the caller's thread stays here.
        while (true) {
            String processName = null;
            List<RunningAppProcessInfo> pInfo = activityManager.getRunningAppProcesses();
            if (pInfo != null) {
                for (RunningAppProcessInfo appProcess : pInfo) {
                    if (appProcess.pid == Process.myPid()) {

                        processName = appProcess.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context == null)
            return false;
        // Only the default process carries exactly the package name. A process declared with a
        // suffix, such as "pkg:remote", compares unequal, and a null current name (no
        // ActivityManager) also gives false.
        String mainProcess = context.getApplicationContext().getPackageName();
        String currentProcess = getCurrentProcessName(context);
        return mainProcess.equals(currentProcess);
    }

    /**
     * 通过系统信息文件获取进程名称
     */
    public static String readProcessCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(
                            "/proc/" + Process.myPid() + "/cmdline"), StandardCharsets.ISO_8859_1));
            int c;
            StringBuilder processName = new StringBuilder();
            // cmdline holds NUL-separated arguments, so stopping at the first value that is not
            // positive (a NUL, or -1 at end of stream) keeps just the first argument, the process
            // name. ISO-8859-1 maps each byte to exactly one char.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only when opening or reading the file threw. The exception is swallowed, and the
        // stream is still closed in finally.
        return null;
    }
}
