/*
 * Connects the app to the Tracker library. init registers the config, the session id generator, a
 * DefaultTrackDataFactory and an uploader that POSTs each batch through the shared OkHttpClient.
 * sendTrackData takes a TrackData from the pool, fills in session, time, uid, sequence and
 * checksum, and hands it to the Tracker. init must run first, because both the Tracker instance
 * and trackDataFactory are set there. makeUrl appends the common parameters, and it serves uploads
 * and other callers alike.
 */
package com.quavatro.ingkee.tracker;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.inke.base.track.DataUploader;
import com.quavatro.inke.base.track.DefaultTrackDataFactory;
import com.quavatro.inke.base.track.JsonStream;
import com.quavatro.inke.base.track.SessionManager;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackDataPool;
import com.quavatro.inke.base.track.Tracker;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.functions.Func1;

/**
 * 埋点入口：初始化Tracker（批量上报到配置的地址）、发送非@Track对象的埋点、拼接公共参数
 */
public class Trackers {
    public static final String TAG = "Trackers";
    /**
     * 30000 ms, passed to Tracker.init as its upload span.
     */
    public static final long UPLOAD_SPAN_IN_MILLS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Batches are sent as plain UTF-8 text, one JSON object per line, not as application/json.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final Trackers INSTANCE = new Trackers();

    /**
     * Volatile because the uploader reads it on OkHttp callback threads while init writes it under
     * the lock. It stays null until init runs, which makes uid return 0.
     */
    private volatile TrackerConfig trackerConfig;
    private DefaultTrackDataFactory trackDataFactory;

    public static Trackers getInstance() {
        return INSTANCE;
    }

    public TrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    /**
     * 应用启动时调用一次：会话id生成器、生命周期Context、Tracker（每批一行一条JSON，POST到上报地址）
     */
    public synchronized void init(final TrackerConfig config) {
        // Only the first config is kept; later calls return here even if they pass a different
        // one.
        if (trackerConfig != null) {
            return;
        }
        trackerConfig = config;
        Tracker.setContext((Application) config.getContext().getApplicationContext());
        SessionManager.setSessionGenerator(new SessionManager.SessionGenerator() {
            @Override
            public String newSession() {
                // Each new session gets a random UUID string.
                return UUID.randomUUID().toString();
            }
        });
        // The first and third suppliers always yield an empty string. The second reports the
        // current uid, and the last function computes the checksum that is stored in chk.
        trackDataFactory = new DefaultTrackDataFactory(new Supplier<String>() {
            @Override
            public String get() {
                return "";
            }
        }, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return uid();
            }
        }, new Supplier<String>() {
            @Override
            public String get() {
                return "";
            }
        }, new Func1<TrackData, String>() {
            @Override
            public String call(TrackData data) {
                // The fields are concatenated without separators before hashing. For example,
                // session "s", when "100", eventId "e", userId "0" and seq "1" hash the text
                // "s100e01".
                return md5(data.session + data.when + data.eventId + data.userId + data.seq);
            }
        });
        Tracker.init(new DataUploader() {
            @Override
            public void upload(List<TrackData> trackDataList, final Runnable onSuccess, final Runnable onFailure) {
                // No request is made at all; the batch is reported as failed right away.
                if (TextUtils.isEmpty(trackerConfig.getTrackUrl())) {
                    onFailure.run();
                    return;
                }
                // The upload address is read again here and the atom parameters are appended to
                // its query. The body is the whole batch serialized by JsonStream.
                Request request = new Request.Builder()
                        .url(makeUrl(trackerConfig.getTrackUrl(), AtomManager.getInstance().getAtomModel().toNewMap()))
                        .post(RequestBody.create(TEXT, JsonStream.toStreamJson(trackDataList)))
                        .build();
                OkHttpClientManager.getClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        IKLog.w(TAG, "upload failed: " + e);
                        onFailure.run();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The body is never read, so closing first releases the connection.
                        // isSuccessful checks only the status code, which is still available after
                        // close.
                        response.close();
                        // Any status outside 200–299 counts as a failure, so exactly one of
                        // onSuccess or onFailure runs per response.
                        if (response.isSuccessful()) {
                            onSuccess.run();
                        } else {
                            IKLog.w(TAG, "upload failed: " + response.code());
                            onFailure.run();
                        }
                    }
                });
            }
        }, trackDataFactory, UPLOAD_SPAN_IN_MILLS);
    }

    /**
     * 当前uid，未登录或非数字时为0
     */
    public int uid() {
        // Any failure yields 0: a null config, a null or non-numeric uid, or a uid beyond int
        // range such as "3000000000".
        try {
            return Integer.parseInt(trackerConfig.getUid());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 发送一条埋点，事件id与类型由调用方给出；Tracker未初始化时丢弃
     */
    public void sendTrackData(Object info, String eventId, String type, boolean realTime) {
        // A null instance means init has not run, so the event is dropped after a debug log.
        Tracker tracker = Tracker.getInstance();
        if (tracker == null) {
            IKLog.d(TAG, "Tracker not initialized, drop " + eventId);
            return;
        }
        // Every one of the eleven fields is assigned below, so nothing from the pooled object's
        // previous use survives.
        TrackData result = TrackDataPool.obtainTrackData();
        result.info = info;
        result.session = SessionManager.getSessionId();
        result.when = String.valueOf(System.currentTimeMillis());
        // "1" while SessionManager reports the UI as showing, otherwise "0".
        result.mod = SessionManager.isUIShowing() ? "1" : "0";
        result.eventId = eventId;
        result.type = type;
        result.logId = trackDataFactory.getLogIdSupplier().get();
        result.path = "";
        // The uid is read once, so userId, seq and the checksum all use the same value even if the
        // login changes during this call.
        int uid = uid();
        result.userId = String.valueOf(uid);
        result.seq = String.valueOf(DefaultTrackDataFactory.getSeq(uid));
        // This must come last, because the checksum hashes session, when, eventId, userId and seq,
        // all of which are set above.
        result.chk = trackDataFactory.getChkSupplier().call(result);
        tracker.sendTrackData(result, realTime);
    }

    /**
     * 在url后追加查询参数（已有参数保留）
     */
    public String makeUrl(String url, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null map leaves the url as parsed and re-serialized by Uri.
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, …) reads the digest as a positive number and %032x zero-pads it, so
            // the result is always 32 hex characters. Any failure returns an empty string.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
