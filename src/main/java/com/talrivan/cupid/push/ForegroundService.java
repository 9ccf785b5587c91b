/*
 * Keeps a started, non-bindable service in the foreground under the fixed id NOTIFICATION_ID.
 * onCreate posts the notification from the title, content and route fields, which start empty so
 * the defaults apply, and registers ForegroundMsgReceiver. onStartCommand copies new extras into
 * those fields and reposts under the same id, which replaces the notification shown. onDestroy
 * removes the notification and unregisters the receiver. Tapping the notification opens
 * MainActivity with the route as the "cupidDeepLink" extra.
 */
package com.talrivan.cupid.push;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.talrivan.cupid.MainActivity;
import com.talrivan.destiny.R;

public class ForegroundService extends Service {
    /**
     * startForeground is called with this id each time, so a repost replaces the existing
     * notification instead of adding a second one.
     */
    public static int NOTIFICATION_ID = 1000000;
    public NotificationCompat.Builder builder;
    public static final String TAG = ForegroundService.class.getSimpleName();
    public ForegroundMsgReceiver msgReceiver;
    public String title = "";
    public String content = "";
    public String route = "";

    public final Intent getLaunchIntent() {
        return createLaunchIntent();
    }

    public final Intent createLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, MainActivity.class));
        // The launcher action and category with RESET_TASK_IF_NEEDED make the tap resume the app's
        // task the way a launcher icon tap does.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public final Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating an existing channel id again keeps its user
        // settings and only updates name and description.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("notification_channel_foreground_service",
                    "前台保活通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel description");
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // The channel id must match the one created above.
        builder = new NotificationCompat.Builder(this, "notification_channel_foreground_service");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Empty fields fall back to defaults, for example title "" shows the app label and content
        // "" shows "运行中".
        builder.setContentTitle(TextUtils.isEmpty(title) ? getAppLabel(this) : title);
        builder.setContentText(TextUtils.isEmpty(content) ? "运行中" : content);
        builder.setWhen(System.currentTimeMillis());

        Intent intent = getLaunchIntent();
        intent.putExtra("cupidDeepLink", route);
        // With the fixed request code 1 and FLAG_UPDATE_CURRENT, each rebuild overwrites the
        // extras of the same pending intent, so a tap carries the latest route.
        PendingIntent appIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(appIntent);
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.e(TAG, "onCreate");

            // Made foreground in onCreate, right after the service starts, with the default text.
            startForeground(NOTIFICATION_ID, buildNotification());

            //注册消息接收者
            msgReceiver = new ForegroundMsgReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ForegroundMsgAction");
            // Not exported, so only broadcasts from this app reach the receiver.
            ContextCompat.registerReceiver(this, msgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }catch (Exception e){
            Log.e(TAG, "Failed to register ForegroundMsgReceiver.");
        }

    }

    @Override
    public void onDestroy() {
        try{
            Log.e(TAG, "onDestroy");
            stopForeground(true);
            // Throws if onCreate failed before registering; the catch logs it and super.onDestroy
            // still runs.
            unregisterReceiver(msgReceiver);
        }catch (Exception e){
            Log.e(TAG, "Failed to unregister ForegroundMsgReceiver.");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            Log.e(TAG, "onStartCommand");
            // A null intent arrives when the system restarts the service; START_NOT_STICKY asks it
            // not to restart it again.
            if(intent==null) return START_NOT_STICKY;
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            route = intent.getStringExtra("route");

            // The fields are updated from any intent, but the notification is rebuilt only when
            // all three are non-empty; for example, a title with no route leaves the shown
            // notification unchanged until a later rebuild.
            if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(route)){
                startForeground(NOTIFICATION_ID, buildNotification());
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns Service's default start mode for non-null intents.
        return super.onStartCommand(intent, flags, startId);
    }

    public static String getAppLabel(Context context) {
        try {
            // When the label is a literal string, labelRes is 0, getString throws, and the fixed
            // fallback name is returned.
            int labelID = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelID);
        } catch (Exception e) {
            e.printStackTrace();
            return "缘爱交友";
        }
    }
}
