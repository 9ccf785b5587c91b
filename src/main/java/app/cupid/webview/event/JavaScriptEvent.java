/*
 * Immutable event carrying one JS code string, fixed at construction.
 */
package app.cupid.webview.event;

/** 在 H5 页面执行的 JS 代码 */
public class JavaScriptEvent {
    public final String js;

    public JavaScriptEvent(String js) {
        this.js = js;
    }
}
