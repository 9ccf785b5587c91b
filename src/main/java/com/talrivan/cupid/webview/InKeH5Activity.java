/*
 * Shows a web page in a WebView taken from WebViewStore, with an optional native title bar, and
 * links it to Flutter through EventBus. Messages from the page go out as JavaScriptMessage;
 * CloseWebViewEvent and JavaScriptEvent come in to close the page or run script. onCreate marks
 * the WebView as in use, and onDestroy releases it, detaches it and removes its bridge so the
 * store can hand it out again.
 */
package com.talrivan.cupid.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cupid.webview.event.CloseWebViewEvent;
import app.cupid.webview.event.JavaScriptEvent;
import app.cupid.webview.event.JavaScriptMessage;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.tracker.Trackers;
import com.talrivan.cupid.webview.model.InKeH5ActivityParams;

import io.flutter.plugins.webviewflutter.FlutterWebWebChromeClient;
import io.flutter.plugins.webviewflutter.InputAwareWebView;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;
import io.flutter.plugins.webviewflutter.WebViewStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5 页面：加载 url，按需显示原生标题栏；JS 通过 JavaScriptChannel.postMessage 发消息给 Flutter
 */
public class InKeH5Activity extends Activity {
    public static final String EXTRA_PARAMS = "h5_params";
    public static final String JS_CHANNEL = "JavaScriptChannel";

    public InputAwareWebView webView;
    public FlutterWebWebChromeClient chromeClient;

    public static void start(Context context, InKeH5ActivityParams params) {
        Intent intent = new Intent(context, InKeH5Activity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InKeH5ActivityParams params = (InKeH5ActivityParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // With no parameters or url there is nothing to load, so the page closes at once and
        // onDestroy finds webView null.
        if (params == null || TextUtils.isEmpty(params.url)) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Boolean.TRUE.equals treats a null flag as false, here and for the other optional flags.
        root.setFitsSystemWindows(Boolean.TRUE.equals(params.fitSystemUI));
        if (Boolean.TRUE.equals(params.needShowNativeTitleBar)) {
            TextView titleView = new TextView(this);
            titleView.setText(params.title);
            root.addView(titleView);
        }
        // Reuses a WebView held by the store, and creates one with the application context only
        // when none is available.
        webView = WebViewStore.getInstance().get();
        if (webView == null) {
            webView = new InputAwareWebView(getApplicationContext());
        }
        // Marks the view as in use; onDestroy puts it back with false.
        WebViewStore.getInstance().put(webView, true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new FlutterWebWebChromeClient(this, webView);
        webView.setWebChromeClient(chromeClient);
        // Page script sees this object as the global JavaScriptChannel.
        webView.addJavascriptInterface(new JavaScriptChannel(), JS_CHANNEL);
        // Height 0 with weight 1 makes the WebView fill the space the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Registered before the load starts, so close or script events that arrive during the
        // first load are handled.
        EventBus.getDefault().register(this);
        // needAtom: 在 url 上带公共参数
        webView.loadUrl(Boolean.TRUE.equals(params.needAtom)
                ? Trackers.getInstance().makeUrl(params.url, AtomManager.getInstance().getAtomModel().toNewMap())
                : params.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebViewEvent(CloseWebViewEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJavaScriptEvent(JavaScriptEvent event) {
        if (webView != null) {
            // ThreadMode.MAIN delivers this on the main thread, which evaluateJavascript needs;
            // the script's result is ignored.
            webView.evaluateJavascript(event.js, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin sees the result first; only results it does not consume reach super.
        if (!WebViewFlutterPlugin.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results follow the same pattern, with the chrome client checked first.
        if (!chromeClient.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and leaves the Activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            chromeClient.dispose();
            webView.removeJavascriptInterface(JS_CHANNEL);
            ((LinearLayout) webView.getParent()).removeView(webView);
            // The view was detached from its parent just above, since a View can have only one
            // parent, and is now marked as free so another page can attach it.
            WebViewStore.getInstance().put(webView, false);
        }
        super.onDestroy();
    }

    public static class JavaScriptChannel {
        @JavascriptInterface
        public void postMessage(String message) {
            EventBus.getDefault().post(new JavaScriptMessage(message));
        }
    }
}
