/*
 * Exercises the app's Android side under Robolectric in the way Dart would use it. Each test boots
 * MainActivity through the DartSide helper. It then calls method channels, listens on event
 * channels or receives the calls native code makes back to Dart. The results are checked against
 * what Robolectric's shadows recorded: started services and activities, posted notifications,
 * views added to the WindowManager, and logs. Push taps, the foreground service, floating banner
 * and call windows, the H5 screen, device queries and the small plugins are each driven from their
 * entry point to the effect Dart or the system sees.
 */
package com.talrivan.cupid;

import static com.talrivan.cupid.DartSide.args;
import static com.talrivan.cupid.DartSide.boot;
import static com.talrivan.cupid.DartSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import app.cupid.plugin.push.ForegroundServiceStarter;

import com.talrivan.cupid.push.ForegroundService;
import com.talrivan.cupid.push.HuaWeiPushDispatcher;
import com.talrivan.cupid.push.LxXMPushMessageReceiver;
import com.talrivan.cupid.push.OppoPushDispatcher0;
import com.talrivan.cupid.push.widget.FloatCallView;
import com.talrivan.cupid.push.widget.FloatNotificationView;
import com.talrivan.cupid.webview.InKeH5Activity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ui.floatwindow.CallFloatManager;
import ui.floatwindow.NotificationFloatManager;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Robolectric's Application for the running test; its shadow queues the intents of every
     * service and activity started, and the tests take them out in order.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void keepAliveNotificationTakesStarterTextAndBroadcastUpdates() {
        // The starter is called statically with title, content and route, and only asks for the
        // service to start, so the test builds and runs the service itself from the intent it
        // queued.
        ForegroundServiceStarter.startForegroundService("标题", "内容", "route/a");
        Intent start = shadowOf(application).getNextStartedService();
        // Other services may have been queued before the starter's, so intents are skipped until
        // the one whose route is "route/a"; the service must be built from that intent for its
        // notification to carry the starter's title.
        while (!"route/a".equals(start.getStringExtra("route"))) {
            start = shadowOf(application).getNextStartedService();
        }
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create();
        // startCommand with flags 0 and start id 1 runs the service's command handling, after
        // which the shadow holds the foreground notification it posted.
        service.startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("标题", shown.extras.getString(Notification.EXTRA_TITLE));

        // The update broadcast is limited to the app's package; once the looper runs, it must lead
        // to a fresh start of the service carrying the new title, read from the next queued
        // service intent.
        application.sendBroadcast(new Intent("ForegroundMsgAction").setPackage(application.getPackageName())
                .putExtra("title", "t2").putExtra("content", "c2").putExtra("route", "r2"));
        DartSide.idle();
        assertEquals("t2", shadowOf(application).getNextStartedService().getStringExtra("title"));
    }

    @Test
    public void pushTapLinksReachDartPushEvents() {
        // The controller is kept so later push intents can be delivered to the running
        // MainActivity through newIntent.
        org.robolectric.android.controller.ActivityController<MainActivity> main = DartSide.bootController(new Intent(Intent.ACTION_MAIN));
        // The dispatcher gets the push payload as JSON in the "data" extra; after setup it has
        // already finished and started an activity whose "link" extra is the payload's link.
        HuaWeiPushDispatcher dispatcher = Robolectric.buildActivity(HuaWeiPushDispatcher.class,
                new Intent().putExtra("data", "{\"link\":\"x\"}")).setup().get();
        assertTrue(dispatcher.isFinishing());
        Intent forwarded = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals("x", forwarded.getStringExtra("link"));
        // The forwarded intent arrives while no Dart listener exists yet, so the link has to be
        // held until one listens.
        main.newIntent(forwarded);
        // A link that came before Dart listened reaches the first listener.
        List<Object> events = DartSide.listen("com.talrivan.cupid/push_event");
        assertEquals("[x]", events.toString());

        // An OPPO tap while the app's task is open.
        org.robolectric.android.controller.ActivityController<OppoPushDispatcher0> tap = Robolectric.buildActivity(
                OppoPushDispatcher0.class, new Intent().putExtra("data", "{\"link\":\"o\"}"));
        // Set on the shadow before setup so the dispatcher already sees itself as not its task's
        // root when onCreate runs.
        shadowOf(tap.get()).setIsTaskRoot(false);
        OppoPushDispatcher0 oppo = tap.setup().get();
        DartSide.idle();
        assertTrue(oppo.isFinishing());
        // The events list keeps filling after listen, so the second link is appended after the
        // first rather than replacing it.
        main.newIntent(shadowOf(oppo).getNextStartedActivity());
        DartSide.idle();
        assertEquals("[x, o]", events.toString());
    }

    @Test
    public void xiaomiClickHandsTheLinkToDart() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"link\":\"mi/link\"}");
        // The receiver is called directly with a message whose content is JSON holding a link, as
        // a notification click would call it.
        new LxXMPushMessageReceiver().onNotificationMessageClicked(application, message);
        Intent view = shadowOf(application).getNextStartedActivity();
        // The click opens the app through a URI with the "rong" scheme rather than an explicit
        // component.
        assertEquals("rong", view.getData().getScheme());
        // Booted with that intent, the link is available to a pull through getPushLinkData and no
        // push_event is sent for it, so a cold start hands the link over once.
        boot(view);
        assertEquals("mi/link", call("com.talrivan.cupid/push", "getPushLinkData", null));
        assertEquals("[]", DartSide.listen("com.talrivan.cupid/push_event").toString());
        // Plain-text content still opens the app.
        message.setContent("hello");
        new LxXMPushMessageReceiver().onNotificationMessageClicked(application, message);
        // Content that is not JSON still gives a URI, its path ending in /push_message/ followed
        // by the text.
        assertTrue(shadowOf(application).getNextStartedActivity().getData().toString().endsWith("/push_message/hello"));
    }

    @Test
    public void pushLinksStillReachDartAfterAConfigChange() {
        org.robolectric.android.controller.ActivityController<MainActivity> main = DartSide.bootController(new Intent(Intent.ACTION_MAIN));
        // recreate rebuilds the activity as a configuration change would; the deep link delivered
        // afterwards must still be answered on the push channel.
        main.recreate();
        main.newIntent(new Intent().putExtra("cupidDeepLink", "r/1"));
        assertEquals("r/1", call("com.talrivan.cupid/push", "getPushLinkData", null));
    }

    @Test
    public void notificationWithMainPostsShowsBannerAndCancels() {
        // Overlays are allowed so the banner and call windows can be added to the WindowManager.
        ShadowSettings.setCanDrawOverlays(true);
        boot(new Intent(Intent.ACTION_MAIN));
        // A null reply is the success answer; the 3 s idle lets the first banner's timer run
        // partway before the second post.
        assertNull(notify("sendNotificationWithMain", "7", "chat/7", ""));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(notify("sendNotificationWithMain", "9", "chat/9", ""));
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is posted under the numeric uid as its id, 7 and 9 here, with the
        // helper's title and a content intent carrying the post's deep link.
        assertEquals("Ann", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("chat/7", deeplink(shadowOf(nm).getNotification(7).contentIntent));
        assertEquals("chat/9", deeplink(shadowOf(nm).getNotification(9).contentIntent));
        // The rebound banner keeps its own 5 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ((FloatNotificationView) overlay(FloatNotificationView.class)).rootView.performClick();
        assertEquals("chat/9", shadowOf(application).getNextStartedActivity().getStringExtra("cupidDeepLink"));

        // liveType "2" sent to the launcher method brings up the call window; its answer button
        // starts an activity carrying the call's deep link.
        notify("sendNotificationWithLauncher", "10", "call/10", "2");
        overlay(FloatCallView.class).findViewById(com.talrivan.destiny.R.id.iv_voice_answer_phone).performClick();
        assertEquals("call/10", shadowOf(application).getNextStartedActivity().getStringExtra("cupidDeepLink"));
        // cancelAllNotification replies null and leaves nothing posted in the shadow
        // NotificationManager.
        assertNull(call("com.talrivan.cupid/notification", "cancelAllNotification", null));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void refusedOverlayLeavesTheWindowsToShowOnceAllowed() {
        boot(new Intent(Intent.ACTION_MAIN));
        WindowManager real = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        // The proxy forwards every WindowManager call to the real one except addView, which throws
        // BadTokenException as the system does when an overlay window is refused.
        WindowManager refusing = (WindowManager) java.lang.reflect.Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, a) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    return method.invoke(real, a);
                });
        // Both float managers are singletons whose windowManager field is swapped directly, so the
        // refusal hits banner and call windows alike.
        CallFloatManager.getInstance().windowManager = refusing;
        NotificationFloatManager.getInstance().windowManager = refusing;
        // A refused window reaches Dart as "error -1" from both methods instead of an exception.
        assertEquals("error -1", notify("sendNotificationWithMain", "7", "chat/7", ""));
        assertEquals("error -1", notify("sendNotificationWithLauncher", "8", "call/8", "1"));
        CallFloatManager.getInstance().windowManager = real;
        NotificationFloatManager.getInstance().windowManager = real;
        // With the real manager restored, the same posts succeed and both windows exist, so the
        // earlier refusal left the managers able to show them.
        assertNull(notify("sendNotificationWithMain", "7", "chat/7", ""));
        assertNull(notify("sendNotificationWithLauncher", "8", "call/8", "1"));
        assertTrue(overlay(FloatNotificationView.class) != null && overlay(FloatCallView.class) != null);
        // Both windows are removed at the end so the test leaves no overlay behind.
        assertNull(call("com.talrivan.cupid/notification", "cancelSuspensionWindow", null));
        NotificationFloatManager.getInstance().dismiss();
    }

    /**
     * Sends the fields both notification methods read: empty icon, title "Ann", desc "hi", the
     * given uid (which also forms liveId, "7" giving "L7"), deep link and liveType, with fakeCall
     * always "0".
     */
    private static Object notify(String method, String uid, String deeplink, String liveType) {
        return call("com.talrivan.cupid/notification", method, args("icon", "", "title", "Ann", "desc", "hi", "uid", uid,
                "liveId", "L" + uid, "deeplink", deeplink, "fakeCall", "0", "liveType", liveType));
    }

    private static String deeplink(PendingIntent tap) {
        // The shadow keeps the intent the PendingIntent was made from; its cupidDeepLink extra is
        // what a tap would deliver.
        return shadowOf(tap).getSavedIntent().getStringExtra("cupidDeepLink");
    }

    @Test
    public void liveCallShowsCallWindowAndHangUpReachesDart() {
        ShadowSettings.setCanDrawOverlays(true);
        // The call rings with no activity attached.
        DartSide.bootController(new Intent(Intent.ACTION_MAIN)).destroy();
        List<Object> calls = DartSide.receive("com.talrivan.cupid/notification_callback");
        List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every data source reports a 1000 ms duration with no preparation delay, so the ringtone
        // player can prepare and start; each created player's shadow is kept so its state can be
        // read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // liveType "1" and no icon field; the call window must still appear, ring and vibrate.
        call("com.talrivan.cupid/notification", "sendNotificationWithLauncher",
                args("title", "Bob", "desc", "call", "uid", "8", "liveId", "L1", "deeplink", "call/8",
                        "fakeCall", "0", "liveType", "1"));
        Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Hanging up sends exactly one call back to Dart, named hangUpCall, removes the call
        // window and stops the vibration.
        overlay(FloatCallView.class).findViewById(com.talrivan.destiny.R.id.iv_hang_up_phone).performClick();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).toString(), calls.get(0).toString().startsWith("hangUpCall"));
        assertNull(overlay(FloatCallView.class));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(call("com.talrivan.cupid/notification", "cancelSuspensionWindow", null));
    }

    /**
     * Returns the first view of the given type among those added to the shadow WindowManager, or
     * null when none is showing.
     */
    private View overlay(Class<?> type) {
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void devicePluginAnswersScreenAndAccessibilityAndGuard() throws Exception {
        MainActivity main = boot(new Intent(Intent.ACTION_MAIN));
        // The reply is the display's widthPixels as Android reports it.
        assertEquals(application.getResources().getDisplayMetrics().widthPixels,
                call("plugins.yitaorelian.com/device", "getScreenWidth", null));
        AccessibilityServiceInfo watcher = new AccessibilityServiceInfo();
        // One installed service whose package list names the app twice; the JSON reply holds one
        // entry, so the service is listed once whatever its package list holds.
        watcher.packageNames = new String[]{application.getPackageName(), application.getPackageName()};
        shadowOf((AccessibilityManager) application.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setInstalledAccessibilityServiceList(java.util.Collections.singletonList(watcher));
        assertEquals(1, new JSONArray((String) call("plugins.yitaorelian.com/device", "getInstalledAccessibilityServiceList", null)).length());
        // guardCaptureScreen and unGuardCaptureScreen both reply true and set, then clear,
        // FLAG_SECURE on MainActivity's window, which blocks screenshots while set.
        assertEquals(true, call("plugins.yitaorelian.com/device", "guardCaptureScreen", null));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(true, call("plugins.yitaorelian.com/device", "unGuardCaptureScreen", null));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void smallPluginsAnswer() {
        MainActivity main = boot(new Intent(Intent.ACTION_MAIN));
        // callPhone replies null and starts a tel: URI from MainActivity.
        assertNull(call("com.talrivan.cupid/common", "callPhone", args("phoneNumber", "10086")));
        assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getData().toString());
        // In this environment the market track id is not available and the reply is "error -1".
        assertEquals("error -1", call("com.talrivan.cupid/huawei_market_channel", "getMarketTrackId", null));
        assertNull(call("com.talrivan.cupid/hume", "getChannel", null));
        // setUid and isTestEnv reply null and store their values where UserInfoPlugin reads them
        // back.
        assertNull(call("com.talrivan.cupid/account", "setUid", args("uid", "42")));
        assertEquals("42", io.flutter.plugins.UserInfoPlugin.getUid(application));
        assertNull(call("com.talrivan.cupid/account", "isTestEnv", args("isTestEnv", false)));
        assertFalse(io.flutter.plugins.UserInfoPlugin.getIsTestEnv(application));
        // The first event's begin time comes back as a positive Long; any other method on that
        // channel is notImplemented.
        assertTrue((Long) call("com.talrivan.cupid/trace_plugin", "dumpFirstEventBeginTime", null) > 0);
        assertEquals("notImplemented", call("com.talrivan.cupid/trace_plugin", "other", null));
    }

    @Test
    public void webviewLaunchesH5ScreenAndCarriesMessages() throws Exception {
        MainActivity main = boot(new Intent(Intent.ACTION_MAIN));
        // canLaunch checks the URL: http is accepted here, while the bad-input test shows ftp
        // refused.
        assertEquals(true, call("plugins.yitaorelian.com/webview", "canLaunch", args("url", "http://127.0.0.1/")));
        assertEquals(true, call("plugins.yitaorelian.com/webview", "launch", args("url", "http://127.0.0.1:8/page",
                "title", "t", "needAtom", false, "needShowNativeTitleBar", true, "fitSystemUI", false)));
        // launch replied true and started InKeH5Activity; the screen is built from that queued
        // intent and its WebView must have loaded the exact URL.
        Intent h5 = shadowOf(application).getNextStartedActivity();
        InKeH5Activity screen = Robolectric.buildActivity(InKeH5Activity.class, h5).setup().get();
        assertEquals("http://127.0.0.1:8/page", shadowOf(screen.webView).getLastLoadedUrl());
        // The page's file chooser: refused permissions answer it with null, granted ones open the chooser.
        List<Object> chosen = new java.util.ArrayList<>();
        // The callback records what the page receives; request code 1 answers the permission
        // request the chooser made, with grant results -1 being PERMISSION_DENIED and 0
        // PERMISSION_GRANTED.
        screen.chromeClient.onShowFileChooser(screen.webView, chosen::add, null);
        screen.onRequestPermissionsResult(1, shadowOf(screen).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
        screen.chromeClient.onShowFileChooser(screen.webView, chosen::add, null);
        screen.onRequestPermissionsResult(1, shadowOf(screen).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The camera writes into the app's own folder, which scoped storage lets it write.
        assertTrue(WebViewFlutterPlugin.mCameraFilePath.startsWith(screen.getExternalFilesDir(null).getPath()));
        // needAtom true makes the loaded URL the given one followed by a query string beginning
        // with "?".
        call("plugins.yitaorelian.com/webview", "launch", args("url", "http://127.0.0.1:8/atom", "needAtom", true));
        InKeH5Activity atomScreen = Robolectric.buildActivity(InKeH5Activity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(atomScreen.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:8/atom?"));

        List<Object> calls = DartSide.receive("plugins.yitaorelian.com/webview");
        // A page message posted through the JavaScript channel reaches Dart as the call
        // javascriptChannelMessage with a map holding the message.
        new InKeH5Activity.JavaScriptChannel().postMessage("hello");
        DartSide.idle();
        assertEquals("javascriptChannelMessage {message=hello}", calls.get(0));
        assertNull(call("plugins.yitaorelian.com/webview", "evaluateJavascript", args("jscode", "1+1")));
        // closeWebView replies an empty string and finishes the first H5 screen.
        assertEquals("", call("plugins.yitaorelian.com/webview", "closeWebView", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badInputTakesTheCodesErrorPaths() {
        boot(new Intent(Intent.ACTION_MAIN));
        // A uid that is not a number gives "error -1" and posts no notification.
        assertEquals("error -1", call("com.talrivan.cupid/notification", "sendNotificationWithMain",
                args("title", "x", "uid", "not-a-number")));
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(false, call("plugins.yitaorelian.com/webview", "canLaunch", args("url", "ftp://host/")));
        // isTestEnv without its argument and getPushLinkData with no link pending both reply null.
        assertNull(call("com.talrivan.cupid/account", "isTestEnv", args()));
        assertNull(call("com.talrivan.cupid/push", "getPushLinkData", null));
        assertEquals("notImplemented", call("plugins.yitaorelian.com/device", "unknown", null));
        // Each of these channels answers an unknown method with notImplemented.
        for (String channel : new String[]{"notification", "push", "hume", "huawei_market_channel"}) {
            assertEquals("notImplemented", call("com.talrivan.cupid/" + channel, "unknown", null));
        }
    }

    @Test
    public void hostLifecycleEventsFollowTheActivity() {
        // Listening before any activity exists: the first event is detached, then setup sends
        // attached and destroy sends detached again.
        List<Object> events = DartSide.listen("host_lifecycle/event");
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        main.destroy();
        assertEquals("[detached, attached, detached]", events.toString());
    }

    @Test
    public void imMessageEncodesDecodesAndParcels() {
        // encode produces the bytes that the byte-array constructor decodes back into body and
        // user info.
        MoonSystemCtrlMessage message = MoonSystemCtrlMessage.obtain("{\"cmd\":1}");
        message.setUserInfo(new UserInfo("u1", "Ann", null));
        MoonSystemCtrlMessage decoded = new MoonSystemCtrlMessage(message.encode());
        assertEquals("{\"cmd\":1}", decoded.getJsonBody());
        assertEquals("u1", decoded.getUserInfo().getUserId());

        Parcel parcel = Parcel.obtain();
        decoded.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, since after writing its position is at the end and
        // CREATOR reads from the current position.
        parcel.setDataPosition(0);
        MoonSystemCtrlMessage copy = MoonSystemCtrlMessage.CREATOR.createFromParcel(parcel);
        assertEquals("Ann", copy.getUserInfo().getName());
        assertNull(copy.getMentionedInfo());
    }

    @Test
    public void memoryPressureIsLoggedByTheRegisteredObserver() {
        // RUNNING_CRITICAL logs the level name and then the app's total memory under the
        // MemoryObserver tag.
        application.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag("MemoryObserver");
        assertTrue(logs.get(0).msg.startsWith("TRIM_MEMORY_RUNNING_CRITICAL"));
        assertTrue(logs.get(1).msg.startsWith("App占用总内存"));
        int logged = logs.size();
        // Level 0 adds no log line under the tag.
        application.onTrimMemory(0);
        assertEquals(logged, org.robolectric.shadows.ShadowLog.getLogsForTag("MemoryObserver").size());
    }

    @Test
    public void settingsAndIds() throws Exception {
        app.cupid.DeviceInfo info = app.cupid.DeviceInfo.getInstance();
        // Channel and version tag as this build reports them; isFirstStartup is true until
        // clearFirstStartup turns it off.
        assertEquals("TG000023322", info.getChannel(application));
        assertEquals("SAMPLEAPP1.0.0_Android", info.buildVersionTag(application));
        assertFalse(app.install.util.PrivacyPolicy.isAllowedChannel(application));
        assertTrue(app.install.util.PrivacyPolicy.isFirstStartup());
        app.install.util.PrivacyPolicy.clearFirstStartup();
        assertFalse(app.install.util.PrivacyPolicy.isFirstStartup());
        assertFalse(app.cupid.CupidConfig.isTestEnv());
        // CupidConfig.screenWidth already equals the display width in a test that boots no
        // activity.
        assertEquals(application.getResources().getDisplayMetrics().widthPixels, app.cupid.CupidConfig.screenWidth);
    }
}
