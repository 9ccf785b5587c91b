/*
 * Returns screen height and width in pixels, preferring values already stored in CupidConfig. When
 * none is stored it asks WindowManager for the default display. If no WindowManager is available
 * it uses resource DisplayMetrics. Any exception gives 0, the same value that means "not stored"
 * in CupidConfig.
 */
package app.install.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.cupid.CupidConfig;

/**
 * @Description 屏幕宽高尺寸
 */
public class ScreenSize {
    public static int getScreenHeight(Context context) {
        try {
            // A nonzero value in CupidConfig is returned unchanged. Nothing here writes a measured
            // size back, so each call with 0 stored measures again.
            if (CupidConfig.screenHeight != 0) {
                return CupidConfig.screenHeight;
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                return displayMetrics.heightPixels;
            }
            Point point = new Point();
            // getRealSize exists from API 17 (JELLY_BEAN_MR1) and includes system decorations such
            // as the navigation bar. getSize below that reports only the area available to the
            // app, so the two paths can differ on the same device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            return point.y;
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Same steps as getScreenHeight, reading the x coordinate and widthPixels instead of y and
     * heightPixels.
     */
    public static int getScreenWidth(Context context) {
        try {
            if (CupidConfig.screenWidth != 0) {
                return CupidConfig.screenWidth;
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                return displayMetrics.widthPixels;
            }
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }

            return point.x;
        } catch (Exception e) {
        }

        return 0;
    }
}
