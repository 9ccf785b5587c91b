/*
 * Wraps an OkHttp response body so that reading it reports download progress to a ProgressListener
 * on the main thread. source() wraps the delegate's source once in a counting ForwardingSource.
 * Each read adds to the byte count. When at least 20 ms have passed since the last report, or the
 * total reaches the content length, it posts the total, the length, the fraction and the speed.
 */
package app.flutter.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.network.http.ProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressBody extends ResponseBody {
    public final ResponseBody delegate;
    public final ProgressListener progressListener;
    /**
     * Cached on the first source() call, so every caller shares one counting stream and one byte
     * total.
     */
    public BufferedSource bufferedSource;
    /**
     * Time of the last report in milliseconds. A value of 0 means no report yet, and the speed
     * step then treats the interval as zero seconds.
     */
    public long lastUpdateTime = 0;
    /**
     * Byte total at the last report, used to work out how many bytes were read since then.
     */
    public long lastBytesRead = 0;

    public ProgressBody(ResponseBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null)
            bufferedSource = Okio.buffer(source(delegate.source()));
        return bufferedSource;
    }

    public final Source source(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the count but is still returned
                // to the caller.
                this.bytesRead += bytesRead != -1 ? bytesRead : 0;
                final long contentLength = delegate.contentLength();
                final long totalBytesRead = this.bytesRead;
                long now = System.currentTimeMillis();
                // 间隔至少20毫秒或读取完毕时回调进度
                if ((now - lastUpdateTime >= 20 || totalBytesRead == contentLength)) {
                    // Elapsed time in whole seconds. For example, 1500 ms gives 1 and 300 ms gives
                    // 0, which is then raised to 1. The first report has no earlier one and counts
                    // as 0 too.
                    long duration = lastUpdateTime == 0 ? 0 : (now - lastUpdateTime) / 1000;
                    // 不足一秒按一秒计算速度
                    if (duration == 0) {
                        duration++;
                    }
                    // Bytes since the last report per whole second: 40960 bytes over 0.3 s gives
                    // duration 1 and speed 40960.
                    final long speed = (totalBytesRead - lastBytesRead) / duration;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // When the length is unknown (-1), the fraction is negative and the
                            // length test above never matches.
                            progressListener.update(totalBytesRead, contentLength, totalBytesRead * 1.0f / contentLength, speed);
                        }
                    });
                    // Stamped after posting, so the next 20 ms window starts from this moment.
                    lastUpdateTime = System.currentTimeMillis();
                    lastBytesRead = totalBytesRead;
                }

                return bytesRead;
            }
        };
    }
}
