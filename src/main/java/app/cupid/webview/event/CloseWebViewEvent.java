package app.cupid.webview.event;

/** 关闭 H5 页面 */
public class CloseWebViewEvent {
}
