/*
 * Stands in for the Dart caller of one method-channel call under Robolectric. It records a success
 * value, an error code with its message, or a not-implemented marker, and await polls until one of
 * them arrives.
 */
package app.flutter.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** Dart side of one method call: keeps the reply, waits for it while pumping the main looper. */
public class DartReply implements MethodChannel.Result {
    /**
     * These fields are volatile because the plugin may answer from a worker thread while await
     * polls on the test thread.
     */
    public volatile boolean done;
    public volatile Object value;
    public volatile String errorCode;

    public void success(Object result) {
        value = result;
        done = true;
    }

    public void error(String code, String message, Object details) {
        errorCode = code;
        // On error the message goes into value, so callers tell failure from success only by
        // errorCode being set.
        value = message;
        done = true;
    }

    public void notImplemented() {
        errorCode = "notImplemented";
        done = true;
    }

    public DartReply await() throws InterruptedException {
        // Gives up after 1500 rounds of about 10 ms, roughly 15 seconds, and callers then see done
        // still false.
        for (int i = 0; i < 1500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs main-looper work that was posted together with the reply.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }
}
