package app.cupid.webview.textureBuffer.event;

/** 关闭 H5 页面 */
public class CloseWebViewEvent {
}
