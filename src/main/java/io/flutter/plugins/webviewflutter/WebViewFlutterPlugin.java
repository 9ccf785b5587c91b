/*
 * Static state that joins a WebView file chooser to its eventual result. The chrome client sets
 * the pending upload callback and the camera file path, and onActivityResult consumes them once
 * and then clears them. A shared log callback forwards WebView console lines to IKLogRecorder
 * under its own tag.
 */
package io.flutter.plugins.webviewflutter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.quavatro.ingkee.logger.recorder.IKLogRecorder;

import java.io.File;

/**
 * H5 文件选择与控制台日志的共享状态：FlutterWebWebChromeClient 写入待回调的选择器，
 * 宿主 Activity 的 onActivityResult 交回选择结果
 */
public class WebViewFlutterPlugin {
    /**
     * Callback for the array form of the chooser; onActivityResult clears it after a single
     * delivery.
     */
    public static ValueCallback<Uri[]> sUploadCallBackAboveL;
    public static ValueCallback<Uri> sUploadCallBack;
    /**
     * Path a camera capture writes to; it is used only when the result Intent carries no data Uri,
     * and it is reset after each handled result.
     */
    public static String mCameraFilePath;

    private static final IKLogCallback sLogCallback = log -> IKLogRecorder.i("WebViewConsole", log);

    public static IKLogCallback getIKLogCallback() {
        return sLogCallback;
    }

    /** 选择器返回：选中的文件，或拍照写入的文件；取消时回调 null */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so the host can route them elsewhere; true means
        // this result was consumed.
        if (requestCode != FlutterWebWebChromeClient.REQUEST_CODE_FILE_CHOOSER) {
            return false;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                result = data.getData();
            } else if (mCameraFilePath != null && new File(mCameraFilePath).exists()) {
                result = Uri.fromFile(new File(mCameraFilePath));
            }
        }
        if (sUploadCallBackAboveL != null) {
            // The array form wraps the single result; a cancel or a missing file gives null rather
            // than an empty array.
            sUploadCallBackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            sUploadCallBackAboveL = null;
        }
        if (sUploadCallBack != null) {
            sUploadCallBack.onReceiveValue(result);
            sUploadCallBack = null;
        }
        // Reset on every handled result so a later chooser cannot pick up a stale camera file.
        mCameraFilePath = null;
        return true;
    }

    public interface IKLogCallback {
        void log(String log);
    }
}
