/*
 * Starts ForegroundService with title, content and route extras. It uses startForegroundService on
 * Android 8.0 (API 26) and later and startService before that. On API 26+ the started service must
 * call startForeground promptly or the system stops it.
 */
package app.cupid.plugin.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrivan.cupid.push.ForegroundService;
import com.quavatro.ingkee.base.utils.GlobalContext;

public class ForegroundServiceStarter {

    public static void startForegroundService(String title, String content, String deepLink) {
        Context context = GlobalContext.getAppContext();
        Intent intent = new Intent(context, ForegroundService.class);
        // The deep link is sent under the extra key "route".
        intent.putExtra("title", title).putExtra("content", content).putExtra("route", deepLink);
        startServiceCompat(context, intent);

    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
