/*
 * Turns Dart requests into system notifications, floating call or message windows, ringing and
 * vibration. onMethodCall sends each send request to handleSendNotification, which runs four steps
 * in order: post a notification, start a foreground service, show a floating window, then ring and
 * vibrate. The floating windows report what the user did through DefaultCallListener subclasses.
 * These open MainActivity with the deeplink, tell Dart about a hang-up over the callback channel,
 * or close the window. The MediaPlayer, Ringtone and Vibrator fields are created on first use and
 * shared across calls; the looping sound and vibration keep running until closeFloatWindow stops
 * them.
 */
package io.flutter.plugins;

import base.system.device.permission.PermissionUtils;
import base.system.device.permission.check.FloatPermissionCheck;
import ui.floatwindow.CallEventListener;
import ui.floatwindow.CallFloatManager;
import ui.floatwindow.NotificationFloatManager;
import app.cupid.plugin.push.ForegroundServiceStarter;
import base.common.core.tools.BitmapUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.talrivan.cupid.LauncherActivity;
import com.talrivan.cupid.MainActivity;
import com.talrivan.destiny.R;
import com.quavatro.ikpush.utils.BuildProps;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;

public class NotificationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static final String NAME = "com.talrivan.cupid/notification";
    public static final String CALL_BACK_NAME = "com.talrivan.cupid/notification_callback";
    /**
     * Used as the notification id when no uid is given, and the only id that cancelNotification
     * removes; notifications posted under a nonzero uid are cleared only by cancelAllNotification.
     */
    public static int NOTIFICATION_ID = 1000;
    public MethodChannel channel;
    /**
     * Only pushes events to Dart (hangUpCall) and has no handler of its own; it is created only in
     * onAttachedToEngine, so it stays null when the plugin is set up through registerWith, and
     * hangUp then sends nothing.
     */
    public MethodChannel notificationCallbackChannel;

    /**
     * The application context when attached through the engine, or the activity itself when set up
     * through registerWith; notifications, resources and system services are all reached through
     * it.
     */
    public Context mContext;
    public ActivityPluginBinding activityPluginBinding;
    /**
     * Set by playLoopSound, then stopped, released and nulled by closeFloatWindow; while it is
     * non-null, later live alerts do not start a second looping player.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Built on the first one-shot alert and reused by later ones; closeFloatWindow does not touch
     * it.
     */
    public Ringtone mRingtone;
    /**
     * Fetched on first vibrate; closeFloatWindow calls cancel on it to end a repeating pattern.
     */
    public Vibrator mVibrator;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), NAME);
        channel.setMethodCallHandler(this);
        mContext = flutterPluginBinding.getApplicationContext();
        // 初始化notificationCallbackChannel
        notificationCallbackChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CALL_BACK_NAME);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityPluginBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change drops the activity binding and the reattach sets it again through
        // the same handlers.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activityPluginBinding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "sendNotificationWithLauncher":
                handleSendNotification(call, result, buildLauncherActivityIntent());
                break;
            case "sendNotificationWithMain":
                handleSendNotification(call, result, buildMainActivityIntent());
                break;
            case "cancelNotification":
                // Removes only the notification posted under the default id; ones posted under a
                // nonzero uid stay until cancelAllNotification.
                NotificationManagerCompat.from(mContext).cancel(NOTIFICATION_ID);
                result.success(null);
                break;
            case "cancelAllNotification":
                NotificationManagerCompat.from(mContext).cancelAll();
                result.success(null);
                break;
            case "cancelSuspensionWindow":
                // Stops vibration and the looping sound and dismisses the call window; a message
                // window from NotificationFloatManager is not dismissed here.
                closeFloatWindow();
                result.success(null);
                break;
            default:
                // 未实现的方法
                result.notImplemented();
                break;
        }
    }

    /**
     * Registration path for the older FlutterActivity embedding; the hasPlugin check stops a
     * second registration, and the activity becomes the context.
     */
    public static void registerWith(FlutterActivity activity) {
        if (activity.hasPlugin(NAME)) {
            return;
        }
        NotificationPlugin plugin = new NotificationPlugin();
        plugin.mContext = activity;
        final MethodChannel channel = new MethodChannel(activity.getFlutterView(), NAME);
        channel.setMethodCallHandler(plugin);
    }

    private Intent buildLauncherActivityIntent() {
        Intent launcherIntent = new Intent(mContext, LauncherActivity.class); // LauncherActivity
        // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TASK removes the
        // existing task so the launcher activity starts fresh.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return launcherIntent;
    }

    private Intent buildMainActivityIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(mContext, MainActivity.class));
        // Looks like a launcher start, so RESET_TASK_IF_NEEDED brings back an existing task
        // instead of clearing it as the launcher intent does.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * A missing key becomes "" so callers can test it with TextUtils.isEmpty; a key sent with a
     * null value still comes back as null.
     */
    private String getParams(MethodCall call, String key) {
        if (call.hasArgument(key)) {
            return call.argument(key);
        } else {
            return "";
        }
    }

    /**
     * The intent passed in decides which activity a tap on the notification opens; it is
     * sendNotificationWithLauncher or sendNotificationWithMain that picks it.
     */
    private void handleSendNotification(MethodCall call, MethodChannel.Result result, Intent intent) {
        try {
            if (mContext == null) {
                return;
            }
            String icon = getParams(call, "icon");
            String title = getParams(call, "title");
            String desc = getParams(call, "desc");
            // "42" gives 42, an absent uid gives 0 (and later the default id), and "abc" throws
            // NumberFormatException, caught below as error "-1" before anything is posted.
            int uid = !TextUtils.isEmpty(getParams(call, "uid")) ? Integer.valueOf(getParams(call, "uid")) : 0;
            String liveId = getParams(call, "liveId");
            String deeplink = getParams(call, "deeplink");
            String fakeCall = getParams(call, "fakeCall");
            String liveType = getParams(call, "liveType");

            // 带有liveType，即是实时会话通知
            boolean isLive = !TextUtils.isEmpty(liveType);
            // Posting comes first; the window is shown before ringAndVibrate, and ringAndVibrate
            // may return early with no sound or vibration when the float permission is missing.
            sendCustomNotification(icon, title, desc, uid, deeplink, intent, liveType);
            ForegroundServiceStarter.startForegroundService(title, desc, deeplink);
            showWindow(title, desc, icon, deeplink, liveId, isLive, fakeCall, liveType);
            ringAndVibrate(isLive);
            result.success(null);
        } catch (Exception e) {
            // A failure in any step reports "-1" with the exception message, or "" when the
            // exception has none.
            result.error("-1", e.getMessage() != null ? e.getMessage() : "", null);
        }
    }

    /**
     * Only "1" (video) or "2" (audio) selects the call channel id; any other value, including "",
     * selects the message channel id, and a BuildProps device check picks which id of each pair is
     * used.
     */
    private String notificationChannelId(String liveType) {
        String channelId;
        if (isVideo(liveType) || isAudio(liveType)) {
            if (BuildProps.isXiaomi()) {
                channelId = "high_custom_3";
            } else {
                channelId = "LXVideoCall";
            }
        } else {
            if (BuildProps.isXiaomi()) {
                channelId = "high_custom_1";
            } else {
                channelId = "LXMsgArrive";
            }
        }

        return channelId;
    }

    /**
     * The passed intent is changed in place: the payload is put on it as "cupidDeepLink" before it
     * is wrapped in a PendingIntent.
     */
    public void sendCustomNotification(String icon, String title, String subtitle, int uid, String payload, Intent intent, String liveType) {
        if (mContext != null) {
            intent.putExtra("cupidDeepLink", payload);
            // uid 0 maps to NOTIFICATION_ID (1000); uid 42 posts under id 42, so a second
            // notification with the same uid replaces the first instead of adding one.
            int notificationId = uid == 0 ? NOTIFICATION_ID : uid;
            // The request code is the notification id, so each notification keeps its own
            // PendingIntent and deeplink; a new notification under the same id updates it.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, notificationChannelId(liveType));
            // A large icon is set only when the bitmap loads; otherwise the notification shows
            // just the small launcher icon.
            Bitmap bitmap = BitmapUtils.loadBitmap(mContext, icon);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }

            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(subtitle);
            builder.setTicker(title);

            // Auto-cancel removes the notification when tapped; DEFAULT_ALL asks for the default
            // sound, vibration and lights, and PRIORITY_MAX applies on systems older than
            // notification channels.
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());

            NotificationManagerCompat.from(mContext).notify(notificationId, builder.build());
        }
    }

    /**
     * 展示悬浮窗口
     *
     * @param title       标题
     * @param subtitle    内容
     * @param icon        头像
     * @param payload     参数
     * @param liveId      实时视频通话的生成唯一id
     * @param isLive      是否是实时会话通知
     * @param fakeCall    假来电展示
     * @param callingType 假来电类型 1->视频 2->语音
     */
    private void showWindow(String title, String subtitle, String icon, String payload, String liveId, boolean isLive, String fakeCall, String callingType) {
        // callingType is the liveType: "2" shows the call window as type 2, "1" as type 1, and
        // anything else shows the message window, even though any non-empty liveType makes isLive
        // true and loops the sound.
        if (isAudio(callingType)) {
            // Hang-up tells Dart and closes the window; answering and tapping the content both
            // open MainActivity with the payload and then close the window.
            CallFloatManager.getInstance().show(mContext, title, subtitle, icon, payload, 2, new DefaultCallListener() {
                @Override
                public void onHangUp() {
                    hangUpVoiceAndVideo(liveId, fakeCall);
                }

                @Override
                public void onAnswer() {
                    answer(payload);
                }

                @Override
                public void onContentClick() {
                    contentClick(payload);
                }
            });
        } else if (isVideo(callingType)) {
            CallFloatManager.getInstance().show(mContext, title, subtitle, icon, payload, 1, new DefaultCallListener() {
                @Override
                public void onHangUp() {
                    hangUpVoiceAndVideo(liveId, fakeCall);
                }

                @Override
                public void onAnswer() {
                    answer(payload);
                }

                @Override
                public void onContentClick() {
                    contentClick(payload);
                }
            });
        } else {
            // The message window closes itself on tap or dismiss; a tap also opens MainActivity
            // with the payload, and neither path calls closeFloatWindow.
            NotificationFloatManager.getInstance().show(mContext, title, subtitle, icon, payload, new DefaultCallListener() {
                @Override
                public void onContentClick() {
                    NotificationFloatManager.getInstance().dismiss();
                    startToMainActivity(payload);
                }

                @Override
                public void onDismissFloatPop() {
                    NotificationFloatManager.getInstance().dismiss();
                }
            });
        }
    }

    /**
     * 挂断
     */
    private void hangUp(String liveId, String fakeCall) {
        // Sends liveId and fakeCall to Dart as a map; invokeMethod is given no result callback, so
        // Dart's reply is ignored, and errors are only printed.
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("liveId", liveId);
            param.put("fakeCall", fakeCall);
            if (notificationCallbackChannel != null) {
                // 通知Flutter端挂断
                notificationCallbackChannel.invokeMethod("hangUpCall", param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 挂断（音视频悬浮窗）
     */
    private void hangUpVoiceAndVideo(String liveId, String fakeCall) {
        // Dart is told before the window closes, so the hang-up event goes out even if closing
        // fails.
        hangUp(liveId, fakeCall);
        // 关闭悬浮窗
        closeFloatWindow();
    }

    /**
     * 关闭悬浮窗
     */
    private void closeFloatWindow() {
        // Stops the repeating vibration and the looping player and dismisses the call window; the
        // one-shot Ringtone is left to play to its end.
        try {
            //关闭震动
            if (mVibrator != null) {
                mVibrator.cancel();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                // Nulling the player lets the next live alert build and start a fresh one.
                mMediaPlayer = null;
            }
            CallFloatManager.getInstance().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通话（音视频悬浮窗）
     */
    private void answer(String deeplink) {
        startToMainActivity(deeplink);
        // 关闭悬浮窗
        closeFloatWindow();
    }

    /**
     * 跳转到通知页面（音视频悬浮窗）
     */
    private void contentClick(String deeplink) {
        startToMainActivity(deeplink);
        // 关闭悬浮窗
        closeFloatWindow();
    }

    /**
     * 响铃并震动
     *
     * @param isLive 是否是实时会话通知
     */
    private void ringAndVibrate(boolean isLive) {
        // When FloatPermissionCheck is supported and enabled, sound and vibration need the floating-window
        // permission. It is checked with the plugin's context, so it holds without an activity.
        if (FloatPermissionCheck.isSupported() && FloatPermissionCheck.isEnabled()) {
            if (!PermissionUtils.canShowFloat(mContext)) {
                return;
            }
        }
        // Reached when the check is unsupported or disabled, or when float permission is granted.
        playSoundAndVibrate(isLive);
    }

    private void playSoundAndVibrate(boolean isLive) {
        playSound(isLive);
        vibrate(isLive);
    }

    /**
     * Synchronized on the plugin instance, the same lock vibrate uses.
     */
    synchronized public void playSound(boolean isLive) {
        if (isLive) {
            // 循环播放铃声
            playLoopSound();
        } else {
            // 播放一次提示音
            playOneSound();
        }
    }

    /**
     * 播放一次提示铃声
     */
    private void playOneSound() {
        try {
            if (mRingtone == null) {
                // Builds an android.resource URI from the package name and the raw resource id, so
                // the alert tone comes from the app's own resources.
                Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.live_video);
                mRingtone = RingtoneManager.getRingtone(mContext.getApplicationContext(), uri);
            }
            // While a tone is still playing, a new non-live alert does not restart it.
            if (!mRingtone.isPlaying()) {
                mRingtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放自定义铃声
     */
    private void playLoopSound() {
        try {
            // A player is built and started only when none exists, so repeated live alerts do not
            // stack looping sounds.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(R.raw.im_voice_video_phone);
                try {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    // prepare runs synchronously before start, and the descriptor is closed only
                    // after the data source is set and prepared.
                    mMediaPlayer.prepare();
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.setVolume(1, 1);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the plugin instance lock with playSound.
     */
    synchronized public void vibrate(boolean isLive) {
        try {
            //获取系统震动服务
            if (mVibrator == null) {
                //建立震动服务对象
                mVibrator = ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));
            }
            //轮询 true:无限震动 false:震动一次
            if (mVibrator.hasVibrator()) {
                //开始震动。pattern:数组设置不震动和震动的时间间隔
                long[] pattern = {900, 600, 900, 600};
                // The AudioAttributes overload needs Lollipop or later; older systems use the
                // overload without attributes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置震动的音频通道。
                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    if (isLive) {
                        // Repeat index 1 repeats the pattern from its second element, skipping the
                        // first 900 ms pause, until closeFloatWindow cancels it.
                        mVibrator.vibrate(pattern, 1, attributes);
                    } else {
                        // Index -1 plays the pattern once: pause 900, buzz 600, pause 900, buzz
                        // 600, about 3 seconds in all.
                        mVibrator.vibrate(pattern, -1, attributes);
                    }
                } else {
                    if (isLive) {
                        mVibrator.vibrate(pattern, 1);
                    } else {
                        mVibrator.vibrate(pattern, -1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the intent in a PendingIntent and sends it at once, so MainActivity opens with the
     * deeplink even when no activity is attached.
     */
    private void startToMainActivity(String deeplink) {
        // 点击按钮后，跳转到 MainActivity
        Intent intent = buildMainActivityIntent();

        intent.putExtra("cupidDeepLink", deeplink);

        try {
            // FLAG_UPDATE_CURRENT puts this deeplink on the shared PendingIntent instead of the last one.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVideo(String liveType) {
        // Only the exact string "1" counts as video; isAudio below does the same for "2".
        return !TextUtils.isEmpty(liveType) && "1".equals(liveType);
    }

    private boolean isAudio(String liveType) {
        return !TextUtils.isEmpty(liveType) && "2".equals(liveType);
    }

    /**
     * Every callback does nothing, so each window listener overrides only the events it handles.
     */
    public class DefaultCallListener implements CallEventListener {
        @Override
        public void onHangUp() {

        }

        @Override
        public void onAnswer() {

        }

        @Override
        public void onContentClick() {

        }

        @Override
        public void onDismissFloatPop() {

        }
    }
}
