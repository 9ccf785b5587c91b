/*
 * WebChromeClient that forwards console messages to the plugin's log callback, handles file-upload
 * requests, and shows fullscreen video over the window. For an upload it stores the page's
 * callback in a static field on WebViewFlutterPlugin, checks the storage and camera permissions,
 * and then starts a chooser that offers image picking and a camera capture. The photo path is also
 * stored on WebViewFlutterPlugin before launch. The host activity must pass permission results to
 * onRequestPermissionsResult, and the chooser's result returns to that activity under
 * REQUEST_CODE_FILE_CHOOSER. Fullscreen video adds the custom view to the decor view and hides the
 * WebView; onHideCustomView reverses this. dispose drops the activity reference.
 */
package io.flutter.plugins.webviewflutter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import java.io.File;

public class FlutterWebWebChromeClient extends WebChromeClient {
  /**
   * Used for permission checks, the decor view and launching the chooser; after dispose it is
   * null, which turns any fullscreen request into a hide.
   */
  public Activity mActivity;
  public WebView mWebView;

  // 全屏前的系统 UI 状态
  public int normalSystemUiVisibility;
  // 视频播放view
  public View mCustomView;
  // 回调
  public CustomViewCallback mCustomViewCallback;

  /**
   * Request code for the chooser, also passed to the plugin when permission is denied so that path
   * ends the same way as a cancel.
   */
  public static final int REQUEST_CODE_FILE_CHOOSER = 12312424;
  public static final int REQUEST_CODE_REQUEST_PERMISSION = 1;

  public static final String TAG = "FlutterChromeClient";

  public FlutterWebWebChromeClient(Activity activity, WebView webView) {
    mActivity = activity;
    mWebView = webView;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    // The log line is built only when a callback is set, and it joins the source id, the line
    // number and the message text.
    if (WebViewFlutterPlugin.getIKLogCallback() != null) {
      String log = "源文件名：" + consoleMessage.sourceId() + "：行号：" + consoleMessage.lineNumber() + ":log内容：" + consoleMessage.message();
      WebViewFlutterPlugin.getIKLogCallback().log(log);
    }
    // Returning super's value keeps the WebView's default console handling.
    return super.onConsoleMessage(consoleMessage);
  }

  @Keep
  @Override
  public boolean onShowFileChooser(
          WebView webView,
          ValueCallback<Uri[]> filePathCallback,
          FileChooserParams fileChooserParams) {
    // Only one pending upload callback is kept, in a static field, so a new request overwrites an
    // older one.
    WebViewFlutterPlugin.sUploadCallBackAboveL = filePathCallback;
    // 打开文件选择器
    checkPermission(mActivity);
    // Returning true tells the WebView that the callback will be answered later, here by the
    // chooser or the denial path.
    return true;
  }

  @Keep
  public void openFileChooser(ValueCallback<Uri> valueCallback) {
    // The single-Uri callback variants store into sUploadCallBack rather than the array field that
    // onShowFileChooser uses.
    WebViewFlutterPlugin.sUploadCallBack = valueCallback;
    checkPermission(mActivity);
  }

  @Keep
  public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
    WebViewFlutterPlugin.sUploadCallBack = filePathCallback;
    checkPermission(mActivity);
  }

  @Override
  @Keep
  public void openFileChooser(
          ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
    WebViewFlutterPlugin.sUploadCallBack = uploadMsgs;
    checkPermission(mActivity);
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    Log.i(
            TAG,
            String.format(
                    "onShowCustomView: view width = %d, height = %d", view.getWidth(), view.getHeight()));
    // A second request while a view is showing, or a request after dispose, hides the current view
    // instead of stacking a new one; the new callback is not kept.
    if (mCustomView != null || mActivity == null) {
      onHideCustomView();
    } else {
      mCustomView = view;
      mCustomView.setBackgroundColor(Color.BLACK);
      mCustomViewCallback = callback;
      FrameLayout frameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
      // Saved so onHideCustomView can restore the exact prior flags.
      normalSystemUiVisibility = frameLayout.getWindowSystemUiVisibility();
      // MATCH_PARENT both ways, so the video covers the whole window.
      frameLayout.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // The WebView is hidden so that only the video view remains visible.
      mWebView.setVisibility(View.GONE);

      // Together these hide the status and navigation bars, lay content out beneath them, and use
      // sticky immersive mode, so a swipe shows the bars only briefly.
      int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

      frameLayout.setSystemUiVisibility(flag);
      super.onShowCustomView(view, callback);
    }
  }

  @Override
  public void onHideCustomView() {
    // The WebView is made visible first, even when there is no custom view to remove.
    mWebView.setVisibility(View.VISIBLE);
    if (mCustomView == null || mActivity == null) {
      return;
    }
    mCustomView.setVisibility(View.GONE);
    FrameLayout frameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
    frameLayout.removeView(mCustomView);
    // The WebView is told that the view is gone, and clearing mCustomView lets the next show
    // request be accepted.
    mCustomViewCallback.onCustomViewHidden();
    mCustomView = null;
    super.onHideCustomView();
    // Restores the flags that were saved when the view was shown.
    frameLayout.setSystemUiVisibility(normalSystemUiVisibility);
  }

  public void dispose() {
    // Only the activity is cleared; the WebView reference stays.
    mActivity = null;
  }

  private void checkPermission(Activity activity) {
    // Runtime permissions exist only from M. When either permission is missing, the request is
    // made and the host activity hands its result to onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED
              && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED) showFileChooser();
      else
        ActivityCompat.requestPermissions(
                activity,
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                },
                REQUEST_CODE_REQUEST_PERMISSION);
    } else {
      // 显示文件选择器
      showFileChooser();
    }
  }

  /** 权限申请结果：全部允许则打开文件选择器，否则以 null 回复页面的选择回调 */
  public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
    // False tells the caller that this request code belongs to someone else.
    if (requestCode != REQUEST_CODE_REQUEST_PERMISSION) {
      return false;
    }
    // An empty result array, as from an interrupted request, counts as denied; for example,
    // results of granted and denied give false.
    boolean granted = grantResults.length > 0;
    for (int result : grantResults) {
      granted &= result == PackageManager.PERMISSION_GRANTED;
    }
    if (granted) {
      showFileChooser();
    } else {
      // A denial goes through the same result handler with RESULT_CANCELED, so the pending upload
      // callback still gets a reply.
      WebViewFlutterPlugin.onActivityResult(REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_CANCELED, null);
    }
    return true;
  }

  /**
   * 显示文件选择器
   *
   * <p>
   */
  private void showFileChooser() {
    // Add Image Chooser
    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
    // OPENABLE limits the picker to content that can be opened as a stream.
    imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
    imageIntent.setType("image/*");
    // Add Camera
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The file is named by the current time in milliseconds, e.g. 1000.jpg at time 1000, placed in
    // the app's own pictures folder on external storage, which it may write under scoped storage.
    String path =
            mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator
                    + System.currentTimeMillis()
                    + ".jpg";
    // From N, handing a file URI to another app throws FileUriExposedException, so a content URI
    // from FileProvider is used; its authority is the package name plus ".flutter.image_provider"
    // and must match a provider declared in the manifest.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri uri =
              FileProvider.getUriForFile(
                      mActivity, mActivity.getPackageName() + ".flutter.image_provider", new File(path));
      // The absolute path is stored on the plugin before the chooser starts.
      WebViewFlutterPlugin.mCameraFilePath = path;
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    } else {
      Uri uri = Uri.fromFile(new File(path));
      WebViewFlutterPlugin.mCameraFilePath = path;
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    // Install File Chooser
    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
    chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
    // The gallery picker is the main choice, and the camera capture is offered as an extra initial
    // entry.
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {cameraIntent});
    // The result comes back to the activity under REQUEST_CODE_FILE_CHOOSER.
    mActivity.startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
  }
}
