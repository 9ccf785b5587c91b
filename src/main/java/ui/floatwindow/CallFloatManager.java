/*
 * Shows one floating call banner above other apps through the WindowManager, kept in a lazily
 * created singleton. show adds a new FloatCallView when none is on screen and otherwise rebinds
 * the existing view with the new data; dismiss removes it. isDismissed pairs these calls: it
 * starts true, show clears it after adding, and dismiss sets it again before removing the view, so
 * a repeated dismiss only logs. The banner spans the screen width minus 32dp, is 123dp tall, and
 * sits 16dp from the left and 30dp from the top.
 */
package ui.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.talrivan.cupid.push.widget.FloatCallView;
import com.talrivan.destiny.R;

public class CallFloatManager {

  /**
   * Double-checked locking; volatile makes sure other threads see a fully constructed instance.
   */
  public static volatile CallFloatManager instance = null;

  /**
   * Fetched once from the application context and reused for every add and remove.
   */
  public WindowManager windowManager = null;
  public FloatCallView callView = null;

  //窗口是否消失
  public boolean isDismissed = true;

  public static CallFloatManager getInstance() {
    if (instance == null) {
      synchronized (CallFloatManager.class) {
        if (instance == null) {
          instance = new CallFloatManager();
        }
      }
    }
    return instance;
  }

  public void dismiss() {
    // Nothing is on screen, so there is no view to remove.
    if (isDismissed) {
      Log.e("CallNotification", "call window can not be dismiss cause it has not been added");
      return;
    }
    isDismissed = true;
    if (windowManager != null && callView != null) {
      // Removes the view synchronously rather than on a later frame.
      windowManager.removeViewImmediate(callView);
    }
  }

  public final void showWindow(Context context, String title, String content, String avatarUrl, String path, int status, CallEventListener listener) {
    if (windowManager == null) {
      windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
    Point size = new Point();
    // Display size in pixels, used to size the banner across the screen.
    windowManager.getDefaultDisplay().getSize(size);

    // Example: a 1080px wide screen at density 3.0 gives 32dp = 96px, so the width is 984px; with
    // x = 48px this leaves a 48px margin on each side.
    int width = size.x - dp2px(context, 32);
    int height = dp2px(context, 123);

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.packageName = context.getPackageName();
    // 窗口的宽和高
    params.width = width;
    params.height = height;
    // Not focusable, so key input stays with the app underneath; not touch modal, so touches
    // outside the banner reach the windows behind it.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

    // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows; older releases use
    // TYPE_SYSTEM_ERROR. Both need the overlay permission.
    params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    params.format = PixelFormat.RGBA_8888;
    // Top-left gravity makes x and y offsets from the top-left corner of the screen.
    params.gravity = Gravity.LEFT | Gravity.TOP;

    // 设置窗口初始停靠位置
    params.x = dp2px(context, 16);
    params.y = dp2px(context, 30);

    // 设置窗口动画
    params.windowAnimations = R.style.notificationWindowAnimation;

    // A fresh view is built each time the window is added; callView is kept so dismiss can remove
    // it.
    callView = new FloatCallView(context);
    callView.bind(title, content, avatarUrl, path, status, listener);
    windowManager.addView(callView, params);
  }

  public void show(Context context, String title, String content, String avatarUrl, String path, int status, CallEventListener listener) {
    if (!isDismissed) {
      // Already showing: the existing view takes the new data in place, with no second addView.
      callView.bind(title, content, avatarUrl, path, status, listener);
      return;
    }
    // Cleared only once the view is added, so a refused addView leaves the next show to add it.
    showWindow(context, title, content, avatarUrl, path, status, listener);
    isDismissed = false;
  }

  public final int dp2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 123dp at density 2.75 is
    // 338.25 + 0.5, giving 338.
    return (int) (dpValue * scale + 0.5f);
  }

}
