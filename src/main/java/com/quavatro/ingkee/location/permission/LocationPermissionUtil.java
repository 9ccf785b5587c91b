/*
 * Decides whether the app may use location or write external storage, with a check chosen by
 * platform level. On API 23 and up it asks PermissionChecker through safePermissionCheck. On API
 * 19 to 22 it reads the location app-op modes through checkAppOp. Below 19 it reports location as
 * granted. Results are compared with 0, which is both PermissionChecker's granted value and
 * AppOpsManager's allowed mode.
 */
package com.quavatro.ingkee.location.permission;

import androidx.core.content.PermissionChecker;

import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public class LocationPermissionUtil {
    /**
     * Name of the AppOpsManager method that checkAppOp looks up by reflection with the signature
     * (int, int, String).
     */
    public static final String CHECK_OP = "checkOp";
    /**
     * Op codes passed as the first int argument to checkOp.
     */
    public static final int OP_COARSE_LOCATION = 0;
    public static final int OP_FINE_LOCATION = 1;

    public static boolean atLeastAndroid19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean atLeastAndroid23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Calls AppOpsManager.checkOp through reflection; returns -1 if the call fails.
    public static int checkAppOp(Context context, int op) {
        // Stays -1 below API 19 or when one of the caught reflection exceptions is thrown, and
        // callers read any non-zero value as not allowed.
        int mode = -1;
        if (atLeastAndroid19()) {
            Object systemService = context.getSystemService("appops");
            try {
                // A null service throws NullPointerException, which is not caught here and reaches
                // the caller.
                mode = (Integer) systemService.getClass().getDeclaredMethod(CHECK_OP, Integer.TYPE, Integer.TYPE, String.class).invoke(systemService, op, Binder.getCallingUid(), context.getPackageName());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * Granted if either fine or coarse location passes; for example, fine -1 and coarse 0 gives
     * true.
     */
    public static boolean hasLooseLocationPermission(Context context) {
        boolean fineGranted = true;
        if (atLeastAndroid23()) {
            if (safePermissionCheck(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                fineGranted = false;
            }
            boolean coarseGranted = safePermissionCheck(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
            return fineGranted || coarseGranted;
        } else if (!atLeastAndroid19()) {
            return true;
        } else {
            try {
                // Short-circuits, so the fine op is queried only when the coarse op is not 0.
                return checkAppOp(context, OP_COARSE_LOCATION) == 0 || checkAppOp(context, OP_FINE_LOCATION) == 0;
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions that checkAppOp does not catch end here and count as granted.
                return true;
            }
        }
    }

    /**
     * Only fine location counts on API 23 and up; below that it behaves exactly like
     * hasLooseLocationPermission.
     */
    public static boolean hasStrictLocationPermission(Context context) {
        boolean fineGranted = true;
        if (atLeastAndroid23()) {
            if (safePermissionCheck(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                fineGranted = false;
            }
            return fineGranted;
        } else if (!atLeastAndroid19()) {
            return true;
        } else {
            try {
                return checkAppOp(context, OP_COARSE_LOCATION) == 0 || checkAppOp(context, OP_FINE_LOCATION) == 0;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    public static boolean hasWritePermission(Context context) {
        return safePermissionCheck(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Any exception from PermissionChecker becomes -1, which every caller treats as denied.
     */
    public static int safePermissionCheck(Context context, String str) {
        try {
            return PermissionChecker.checkSelfPermission(context, str);
        } catch (Exception unused) {
            return -1;
        }
    }
}
