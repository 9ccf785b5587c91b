/*
 * Event object carrying one message string, whose field stays publicly writable.
 */
package app.cupid.webview.event;

/** H5 页面通过 JS 通道发给 Flutter 的消息 */
public class JavaScriptMessage {
    public String message;

    public JavaScriptMessage(String message) {
        this.message = message;
    }
}
