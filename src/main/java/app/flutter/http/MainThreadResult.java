/*
 * Decorates a MethodChannel.Result by posting each success, error or notImplemented call onto a
 * Handler bound to the main Looper, which then invokes the wrapped result with the same arguments.
 * Replies therefore run after the calling method returns, in the order they were posted.
 */
package app.flutter.http;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** Wraps a result so that every reply is delivered on the main thread. */
public class MainThreadResult implements MethodChannel.Result {

    public MethodChannel.Result delegate;
    public Handler mainHandler;
    public MainThreadResult(MethodChannel.Result result) {
        delegate = result;
        // Uses the main looper rather than the current thread's, so the wrapper can be built on a
        // worker thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void success(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.success(result);
            }

        });
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.error(errorCode, errorMessage, errorDetails);
            }

        });
    }

    @Override
    public void notImplemented() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.notImplemented();
            }

        });
    }
}
