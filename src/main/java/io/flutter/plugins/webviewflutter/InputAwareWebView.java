/*
 * A plain WebView subclass that adds nothing beyond the Context constructor.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.webkit.WebView;

/** 供 WebViewStore 复用的 WebView */
public class InputAwareWebView extends WebView {
    public InputAwareWebView(Context context) {
        super(context);
    }
}
