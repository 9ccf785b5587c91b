/*
 * Process-wide singleton pool of InputAwareWebView instances, each with an in-use flag. put
 * records or updates the flag, get hands out an idle view, and remove drops a view.
 */
package io.flutter.plugins.webviewflutter;

import java.util.HashMap;

public class WebViewStore {

  public HashMap<InputAwareWebView, Boolean> webViewWithUseStatus = new HashMap<>();

  public static class WebViewStoreHolder {
    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily.
     */
    public static WebViewStore INSTANCE = new WebViewStore();
  }

  private WebViewStore() {}

  public static WebViewStore getInstance() {
    return WebViewStoreHolder.INSTANCE;
  }

  public InputAwareWebView get() {
    InputAwareWebView webView = null;
    for (InputAwareWebView key : webViewWithUseStatus.keySet()) {
      // In-use views are skipped. With several idle views, the last one in iteration order wins,
      // and null is returned when none are idle. get does not mark the view as in use; a caller
      // has to put it with true.
      if (webViewWithUseStatus.get(key)) {
        continue;
      }
      webView = key;
    }

    return webView;
  }

  public void put(InputAwareWebView webView, boolean isUsing) {
    webViewWithUseStatus.put(webView, isUsing);
  }

  public void remove(InputAwareWebView webView) {
    if (webView != null) {
      webViewWithUseStatus.remove(webView);
    }
  }
}
