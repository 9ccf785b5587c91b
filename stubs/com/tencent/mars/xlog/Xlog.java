// Stand-in for Tencent Mars Xlog (native log library).
package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars Xlog (native log library): only the console switch that FlutterHttp
 * sets; the app's logs go through android.util.Log.
 */
public class Xlog {
    private static volatile boolean consoleLogOpen;

    public static void setConsoleLogOpen(boolean isOpen) {
        // Stored only; nothing here reads it.
        consoleLogOpen = isOpen;
    }
}
