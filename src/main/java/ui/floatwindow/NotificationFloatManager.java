/*
 * Shows one floating notification banner above other apps through the WindowManager, kept in a
 * lazily created singleton. show adds a new FloatNotificationView when none is on screen and
 * otherwise rebinds the current view with the new title, content, avatar and path; dismiss removes
 * it. isDismissed pairs these calls: it starts true, show clears it after adding, and dismiss sets
 * it again before removing the view, so a repeated dismiss only logs. The banner spans the screen
 * width minus 32dp, is 90dp tall, and sits 16dp from the left and 30dp from the top.
 */
package ui.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.talrivan.cupid.push.widget.FloatNotificationView;
import com.talrivan.destiny.R;

public class NotificationFloatManager {

  /**
   * Double-checked locking; volatile makes sure other threads see a fully constructed instance.
   */
  public static volatile NotificationFloatManager instance = null;

  /**
   * Fetched once from the application context and reused for every add and remove.
   */
  public WindowManager windowManager = null;
  public FloatNotificationView notificationView = null;

  //窗口是否消失
  public boolean isDismissed = true;

  public static NotificationFloatManager getInstance() {
    if (instance == null) {
      synchronized (NotificationFloatManager.class) {
        if (instance == null) {
          instance = new NotificationFloatManager();
        }
      }
    }
    return instance;
  }

  public void dismiss() {
    // Nothing is on screen, so there is no view to remove.
    if (isDismissed) {
      Log.e("NormalNotification", "call window can not be dismiss cause it has not been added");
      return;
    }
    isDismissed = true;
    if (windowManager != null && notificationView != null) {
      // Removes the view synchronously rather than on a later frame.
      windowManager.removeViewImmediate(notificationView);
    }
  }

  public final void showWindow(Context context, String title, String content, String avatarUrl, String path, CallEventListener listener) {
    if (windowManager == null) {
      windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
    Point size = new Point();
    // Display size in pixels, used to size the banner across the screen.
    windowManager.getDefaultDisplay().getSize(size);

    // Example: a 1080px wide screen at density 3.0 gives 32dp = 96px, so the width is 984px and
    // the height is 90dp = 270px.
    int width = size.x - dp2px(context, 32);
    int height = dp2px(context, 90);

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

    // A fresh view is built each time the window is added; notificationView is kept so dismiss can
    // remove it.
    notificationView = new FloatNotificationView(context);
    notificationView.bind(title, content, avatarUrl, path, listener);
    windowManager.addView(notificationView, params);
  }

  public void show(Context context, String title, String content, String avatarUrl, String path, CallEventListener listener) {
    if (!isDismissed) {
      // Already showing: the existing view takes the new data in place, with no second addView.
      notificationView.bind(title, content, avatarUrl, path, listener);
      return;
    }
    // Cleared only once the view is added, so a refused addView leaves the next show to add it.
    showWindow(context, title, content, avatarUrl, path, listener);
    isDismissed = false;
  }

  public final int dp2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 90dp at density 2.75 is 247.5
    // + 0.5, giving 248.
    return (int) (dpValue * scale + 0.5f);
  }

}
