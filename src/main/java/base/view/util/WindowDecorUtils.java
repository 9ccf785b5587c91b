/*
 * Returns false for a null view; otherwise View.isAttachedToWindow decides.
 */
package base.view.util;

import android.view.View;

public final class WindowDecorUtils {
    /** DecorView 是否已添加到 WindowManager */
    public static boolean isDecorViewAttached(View decorView) {
        return decorView != null && decorView.isAttachedToWindow();
    }
}
