/*
 * Base for sources that read their identifier through a bound Android service. A subclass supplies
 * the Intent and handles onServiceConnected. bindService binds with BIND_AUTO_CREATE through a
 * ServiceConnectionHandler. If binding returns false or throws, the callback is told the source is
 * finished, so the source is still reported. refresh simply binds again.
 */
package cn.zenbedex.android.collector.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public abstract class BaseServiceCollector extends AbstractInfoCollector {
    public static final String TAG2 = decodeString("", 34);
    /**
     * Replaced on every bindService call.
     */
    public ServiceConnection connection;

    public BaseServiceCollector(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    // Hex-decodes the input and undoes the chained XOR applied to it
    public static String decodeString(String message, int num) {
        String result = "";
        try {
            int keyLen = 0x18;
            int strLen = message.length() / 2;
            char[] arr = message.toCharArray();
            byte[] bytes = new byte[strLen];
            for (int i = 0; i < strLen; i++) {
                int high = "".indexOf(arr[i * 2]) << 4;
                int low = "".indexOf(arr[i * 2 + 1]);
                bytes[i] = (byte) (high | low);
            }
            // Here 0x18 ^ 34 gives 58 for TAG2, and the first byte is XORed with 46.
            byte nextKey = (byte) (keyLen ^ num);
            int size = bytes.length;
            bytes[0] ^= (byte) 46;
            byte tmpOld = bytes[0];
            byte tmpNext = 0;
            for (int i = 1; i < size; i++) {
                tmpNext = bytes[i];
                bytes[i] ^= tmpOld ^ nextKey;
                tmpOld = tmpNext;
            }
            result = new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void reportCollected() {
        // With no callback, a failed source is never reported.
        if (this.callback != null) {
            this.callback.onCollected(this);
        }
    }

    public abstract Intent createIntent();

    public void bindService() {
        Intent intent = null;
        try {
            intent = createIntent();
            connection = createConnection();
            boolean bindService = context.bindService(intent, connection,
                    Context.BIND_AUTO_CREATE);
            // False means no service matched the Intent, so no connection callback will arrive and
            // the source must report itself here.
            if (!bindService) {
                Log.d(TAG2, decodeString("", 10));
                // binding failed: report this collector as finished
                reportCollected();
            }

        } catch (Throwable e) {
            // binding threw (e.g. a protected service): report this collector as finished too
            reportCollected();
        }
    }

    public ServiceConnection createConnection() {
        return new ServiceConnectionHandler(this);
    }

    /**
     * Lets ServiceConnectionHandler reach the private reportCollected.
     */
    public static void reportCollected(BaseServiceCollector collector) {
        collector.reportCollected();
    }

    @Override
    public void refresh() {
        this.bindService();
    }

    // 记下重连原因后重新绑定
    public void refresh(String reason) {
        // The reason goes into results first, so it shows in getSummary ahead of anything the new
        // binding adds.
        addResult(reason);
        refresh();
    }

    /**
     * Called through ServiceConnectionHandler on the main thread; anything it throws makes the
     * source report itself as finished.
     */
    public abstract void onServiceConnected(ComponentName componentName, IBinder iBinder);
}
