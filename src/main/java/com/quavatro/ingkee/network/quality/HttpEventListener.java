/*
 * Per-call OkHttp event listener that measures the phases of one HTTP request and records them in
 * a NetworkLogModel. FACTORY builds a new instance for each call, and OkHttp then invokes the
 * callbacks in event order. Each callback stamps System.nanoTime into a field, and most turn the
 * gap since an earlier stamp into a millisecond string on the model, so the durations depend on
 * that order. When the call ends or fails, cost and total are computed and the model is passed to
 * NetworkLogManager, except for the /log/upload path.
 */
package com.quavatro.ingkee.network.quality;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.network.quality.track.NetworkLogManager;
import com.quavatro.ingkee.network.quality.track.NetworkLogModel;
import com.quavatro.ingkee.network.quality.utils.XidUtils;
import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Handshake;
import okhttp3.Protocol;

public class HttpEventListener extends EventListener {

    public static final String TAG = "NetworkQuality";
    /**
     * Format for millisecond values with three decimals, used by safeConvertCost.
     */
    public static final String COUNT_3 = "%.3f";
    public final long callId;
    /**
     * Collects this call's measurements; the callbacks fill it in and it is handed to
     * NetworkLogManager at callEnd or callFailed.
     */
    public NetworkLogModel networkLogModel;
    // 0. Timer entries
    public long fetchStartTime;
    /**
     * Timestamp fields hold System.nanoTime values, which only mean something as differences, and
     * they stay 0 until their event fires.
     */
    public long connectStartTime;
    public long connectFailedTime;
    public long connectionAcquiredTime;

    public long dnsStartTime;
    public long dnsEndTime;
    public long connectEndTime;
    public long connectionReleasedTime;

    public long callFailedTime;

    public long requestHeadersStartTime;
    public long requestHeadersEndTime;
    public long requestBodyStartTime;
    public long requestBodyEndTime;
    public long responseHeadersStartTime;
    public long responseHeadersEndTime;
    public long responseBodyStartTime;
    public long responseBodyEndTime;
    public long callStartTime;
    public long callEndTime;
    /**
     * Only connectStart sets this to true. It stays false when OkHttp reuses a pooled connection,
     * which changes where block and cost are measured from.
     */
    public boolean connUnReused;
    public Uri uri;

    public long secureConnectStartTime;
    public long secureConnectEndTime;

    /**
     * Divisor that turns nanoseconds into milliseconds.
     */
    public static final double UNIT_1000000 = 1000000.0;
    /**
     * Codes written into respCode in place of an HTTP status when a connect or call fails;
     * getExceptionCode picks one by exception type or message.
     */
    public static final int CONNECT_EXCEPTION = 1010;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 1003;
    public static final int UNKNOWN_HOST_EXCEPTION = 1004;
    public static final int PROTOCOL_EXCEPTION = 1005;
    public static final int PORT_UNREACHABLE_EXCEPTION = 1006;
    public static final int NOROUTE_TO_HOST_EXCEPTION = 1007;
    public static final int MALFORMED_URL_EXCEPTION = 1008;
    public static final int HTTP_RETRY_EXCEPTION = 1009;
    public static final int BIND_EXCEPTION = 1011;
    public static final int SOCKET_EXCEPTION = 1002;
    public static final int REQ_CANCEL_EXCEPTION = 1001;
    public static final int INVALID_RESPONSE_EXCEPTION = 1012;
    public static final int PERMISSION_DENIED_EXCEPTION = 1013;

    /**
     * fetchStartTime is the nanoTime taken when FACTORY created the listener. The HttpUrl is
     * reparsed as an Android Uri for host, path, scheme and query lookups.
     */
    public HttpEventListener(long callId, HttpUrl uri, long fetchStartTime) {
        this.callId = callId;
        this.fetchStartTime = fetchStartTime;
        this.networkLogModel = new NetworkLogModel();
        this.uri = Uri.parse(uri.toString());
        initRequest();
    }

    private void initRequest() {
        // fetchStart is a raw nanoTime, not a wall-clock time.
        networkLogModel.fetchStart = String.valueOf(fetchStartTime);
        networkLogModel.reqHost = this.uri.getHost();
        networkLogModel.reqPath = this.uri.getPath();
        networkLogModel.reqScheme = this.uri.getScheme();
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // callStartTime is the base that task and total are measured from.
        callStartTime = System.nanoTime();
        networkLogModel.reqMethod = call.request().method();
        recordEventLog("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        dnsStartTime = System.nanoTime();
        // task is the wait between call start and the first network step, which here is the DNS
        // lookup.
        long taskTime = dnsStartTime - callStartTime;
        networkLogModel.task = safeConvertCost(taskTime);
        recordEventLog("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        dnsEndTime = System.nanoTime();
        long cost = dnsEndTime - dnsStartTime;
        networkLogModel.dns = safeConvertCost(cost);
        recordEventLog("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTime = System.nanoTime();
        // task is set here only if dnsStart did not already set it, for example when no lookup
        // ran.
        if (TextUtils.isEmpty(networkLogModel.task)) {
            long taskTime = connectStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(taskTime);
        }
        // Marks a fresh connection, so requestHeadersStart computes block and callEnd measures
        // cost from DNS or connect start.
        connUnReused = true;
        networkLogModel.conReused = "0";
        recordEventLog("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        secureConnectStartTime = System.nanoTime();
        recordEventLog("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        secureConnectEndTime = System.nanoTime();
        // secureConnect is the TLS handshake duration.
        long cost = secureConnectEndTime - secureConnectStartTime;
        networkLogModel.secureConnect = safeConvertCost(cost);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                           Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        connectEndTime = System.nanoTime();
        long connect = connectEndTime - connectStartTime;
        networkLogModel.connect = safeConvertCost(connect);
        recordEventLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol,
                              IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Records the failure code now; callFailed may overwrite it if the whole call fails.
        getExceptionCode(ioe);
        connectFailedTime = System.nanoTime();
        // If connectStart runs again, connectStartTime is overwritten, so connect reflects the
        // latest attempt.
        long connect = connectFailedTime - connectStartTime;
        networkLogModel.connect = safeConvertCost(connect);
        recordEventLog("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        connectionAcquiredTime = System.nanoTime();
        try {
            // If the remote address is not an InetSocketAddress or any step fails, the exception
            // is printed and ip keeps its previous value.
            InetSocketAddress remoteAddress = (InetSocketAddress) connection.socket().getRemoteSocketAddress();
            networkLogModel.ip = remoteAddress.getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordEventLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        connectionReleasedTime = System.nanoTime();
        recordEventLog("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeadersStartTime = System.nanoTime();
        // block is the gap from connection established to the first header write, measured only
        // for new connections. For example, 2,500,000 ns gives "2.500".
        if (connUnReused) {
            long block = requestHeadersStartTime - connectEndTime;
            networkLogModel.block = safeConvertCost(block);
        }
        // On a reused connection neither DNS nor connect ran, so task is measured up to the header
        // write.
        if (TextUtils.isEmpty(networkLogModel.task)) {
            long taskTime = requestHeadersStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(taskTime);
        }
        // reqStart is a raw nanoTime string.
        networkLogModel.reqStart = String.valueOf(requestHeadersStartTime);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestHeadersEndTime = System.nanoTime();
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStartTime = System.nanoTime();
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEndTime = System.nanoTime();
        // reqCost starts at requestHeadersStart, so it covers the header write as well as the
        // body.
        long cost = requestBodyEndTime - requestHeadersStartTime;
        networkLogModel.reqCost = safeConvertCost(cost);
        networkLogModel.totalBytesSent = String.valueOf(byteCount);
        recordEventLog("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartTime = System.nanoTime();
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndTime = System.nanoTime();

        // These are wall-clock milliseconds supplied by OkHttp, unlike the nanoTime stamps.
        long sentAtMillis = response.sentRequestAtMillis();
        long receivedAtMillis = response.receivedResponseAtMillis();
        networkLogModel.reqTime = String.valueOf(sentAtMillis);
        networkLogModel.respTime = String.valueOf(receivedAtMillis);
        networkLogModel.respCode = String.valueOf(response.code());
        if(response != null && response.headers() != null){
            // respSize is the Content-Length header as sent; Headers.get gives null when that
            // header is absent.
            networkLogModel.respSize = response.headers().get("Content-Length");
        }else {
            networkLogModel.respSize = "";
        }
        try {
            TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
            // uid falls back to an empty string when there is no tracker config. Any failure while
            // building exid is printed and exid is left unset.
            String uid = "";
            if (trackerConfig != null) {
                uid = trackerConfig.getUid();
            }
            String exid = uri.getQueryParameter("xid");
            networkLogModel.exid = XidUtils.genXid(uri.getPath(), uid, exid, String.valueOf(sentAtMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        responseBodyStartTime = System.nanoTime();
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEndTime = System.nanoTime();
        // resCost runs from response header start to body end. req runs from request header start
        // to body end, covering the whole exchange.
        long cost = responseBodyEndTime - responseHeadersStartTime;
        networkLogModel.resCost = safeConvertCost(cost);
        long requestCost = responseBodyEndTime - requestHeadersStartTime;
        networkLogModel.req = safeConvertCost(requestCost);
        networkLogModel.totalBytesReceived = String.valueOf(byteCount);
        recordEventLog("responseBodyEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        getExceptionCode(ioe);
        callFailedTime = System.nanoTime();
        // cost starts at dnsStart if DNS ran (even if it failed), at connectStart on a new
        // connection without DNS, and at requestHeadersStart on a reused one. Example: 42,000,000
        // ns after dnsStart gives "42.0".
        if (connUnReused || dnsStartTime != 0) {
            if (dnsStartTime != 0) {
                networkLogModel.cost = String.valueOf((callFailedTime - dnsStartTime) / UNIT_1000000);
            } else {
                networkLogModel.cost = String.valueOf((callFailedTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            networkLogModel.cost = String.valueOf((callFailedTime - requestHeadersStartTime) / UNIT_1000000);
        }
        // ucost copies cost, and total spans from callStart to the failure.
        networkLogModel.ucost = networkLogModel.cost;
        networkLogModel.total = String.valueOf((callFailedTime - callStartTime) / UNIT_1000000);
        recordEventLog("callFailed");
        // Requests to the exact path /log/upload are not queued for logging.
        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        callEndTime = System.nanoTime();
        // Unlike callFailed, this checks whether a DNS duration was recorded, not whether
        // dnsStartTime is non-zero. For example, on a new connection with dns set, callEnd
        // 80,000,000 ns after dnsStart gives cost "80.0".
        if (connUnReused) {
            if (!TextUtils.isEmpty(networkLogModel.dns)) {
                networkLogModel.cost = String.valueOf((callEndTime - dnsStartTime) / UNIT_1000000);
            } else {
                networkLogModel.cost = String.valueOf((callEndTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            networkLogModel.cost = String.valueOf((callEndTime - requestHeadersStartTime) / UNIT_1000000);
        }
        networkLogModel.ucost = networkLogModel.cost;
        networkLogModel.total = String.valueOf((callEndTime - callStartTime) / UNIT_1000000);
        recordEventLog("callEnd");
        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    /**
     * Maps a failure to one of the codes above and writes it to respCode.
     */
    private void getExceptionCode(IOException ioException) {
        // ConnectException, BindException, NoRouteToHostException and PortUnreachableException are
        // subclasses of SocketException and are tested before it. Moving the SocketException
        // branch up would hide them.
        if (ioException instanceof ConnectException) {
            networkLogModel.respCode = String.valueOf(CONNECT_EXCEPTION);
        } else if (ioException instanceof SocketTimeoutException) {
            networkLogModel.respCode = String.valueOf(SOCKET_TIMEOUT_EXCEPTION);
        } else if (ioException instanceof UnknownHostException) {
            networkLogModel.respCode = String.valueOf(UNKNOWN_HOST_EXCEPTION);
        } else if (ioException instanceof ProtocolException) {
            networkLogModel.respCode = String.valueOf(PROTOCOL_EXCEPTION);
        } else if (ioException instanceof PortUnreachableException) {
            networkLogModel.respCode = String.valueOf(PORT_UNREACHABLE_EXCEPTION);
        } else if (ioException instanceof NoRouteToHostException) {
            networkLogModel.respCode = String.valueOf(NOROUTE_TO_HOST_EXCEPTION);
        } else if (ioException instanceof MalformedURLException) {
            networkLogModel.respCode = String.valueOf(MALFORMED_URL_EXCEPTION);
        } else if (ioException instanceof HttpRetryException) {
            networkLogModel.respCode = String.valueOf(HTTP_RETRY_EXCEPTION);
        } else if (ioException instanceof BindException) {
            networkLogModel.respCode = String.valueOf(BIND_EXCEPTION);
        } else if (ioException instanceof SocketException) {
            networkLogModel.respCode = String.valueOf(SOCKET_EXCEPTION);
        } else if (ioException != null) {
            // Other IOExceptions are matched by message text; for example, a message containing
            // "Canceled" gives 1001. With no match or no message, respCode is left unchanged.
            String exceptionDetail = ioException.getMessage();
            if (!TextUtils.isEmpty(exceptionDetail) && exceptionDetail.contains("Canceled")) {
                networkLogModel.respCode = String.valueOf(REQ_CANCEL_EXCEPTION);
            } else if (!TextUtils.isEmpty(exceptionDetail) && exceptionDetail.contains("Invalid Response")) {
                networkLogModel.respCode = String.valueOf(INVALID_RESPONSE_EXCEPTION);
            } else if (!TextUtils.isEmpty(exceptionDetail) && exceptionDetail.contains("Permission Denied Response")) {
                networkLogModel.respCode = String.valueOf(PERMISSION_DENIED_EXCEPTION);
            }
        }
    }

    private void recordEventLog(String stage) {
        // Logs the whole model only at the two final stages and only when a tracker config exists;
        // other stage names produce no output.
        if ((stage.equalsIgnoreCase("callEnd") || stage.equalsIgnoreCase("callFailed")) && Trackers.getInstance().getTrackerConfig() != null) {
            Log.i(TAG, "Network info: " + networkLogModel.toString());
        }
    }

    /**
     * Converts nanoseconds to a millisecond string with three decimals; for example, 1,234,567 ns
     * gives "1.235". Locale.CHINA keeps '.' as the decimal separator, and a formatting failure
     * yields "0".
     */
    private String safeConvertCost(long time) {
        String result = "0";
        try {
            result = String.format(Locale.CHINA, COUNT_3, time / UNIT_1000000);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Creates one listener per OkHttp call. The AtomicLong hands out distinct ids starting at 1
     * even when calls are created on several threads, and fetchStartTime is the creation time.
     */
    public static final Factory FACTORY = new Factory() {
        public final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };
}
