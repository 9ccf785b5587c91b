/*
 * Collects TrackData in one in-memory queue and hands batches to a DataUploader, on a background
 * Handler that reposts itself every uploadSpanInMills. sendTrackData enqueues under lock, then
 * uploads at once for real-time events or during the first 15 seconds after construction. Each
 * upload takes the whole queue; one callback recycles the batch through the registered callbacks
 * and the factory, the other puts it back at the head of the queue. init must run once before
 * getInstance returns non-null.
 */
package com.quavatro.inke.base.track;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.$Gson$Preconditions;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Tracker {

    public static Tracker INSTANCE;

    public static Context sContext;

    //程序启动后15秒内所有的日志都实时发送
    public volatile static long REAL_TIME_SEND_SPAN_AFTER_START_IN_MILLS = TimeUnit.SECONDS.toMillis(15);

    /**
     * checkOverflow trims the queue to this size from the head: 5003 entries lose their 3 oldest.
     */
    public volatile static int MAX_COUNT_RETAIN_IN_QUEUE = 5000;

    public Tracker(DataUploader dataUploader, TrackDataFactory trackDataFactory, long uploadSpanInMills) {
        this.dataUploader = dataUploader;
        this.trackDataFactory = trackDataFactory;
        this.uploadSpanInMills = uploadSpanInMills;
        this.startTimestamp = System.currentTimeMillis();
        // Only posted uploads run on this background looper; uploads triggered directly by
        // sendTrackData run on the caller's thread.
        this.uploadHandler = new Handler(ThreadPools.LIGHT_WORK_BG_THREAD.get().getLooper());
        this.uploadHandler.postDelayed(this.uploadAction, uploadSpanInMills);
    }
    /**
     * Removes from index 0, so the oldest records are dropped first, without passing through
     * recycleTrackData.
     */
    private void checkOverflow(List<TrackData> cacheData){
        while(cacheData.size() > MAX_COUNT_RETAIN_IN_QUEUE){
            cacheData.remove(0);
               //仅仅丢弃
        }
    }
    public static Context getContext() {
        return sContext;
    }
    public static Tracker getInstance() {
        return INSTANCE;
    }

    public static void init(DataUploader dataUploader, TrackDataFactory trackDataFactory, long uploadSpanInMills) {
        if (INSTANCE != null) {
            throw new IllegalStateException("Tracker已经初始化！");
        }
        INSTANCE = new Tracker(dataUploader, trackDataFactory, uploadSpanInMills);
    }
    /**
     * Static, so callbacks registered through any Tracker apply to every one; LinkedHashSet keeps
     * registration order and ignores duplicates.
     */
    public static final Set<RecycleCallback> recycleCallbacks = Collections.synchronizedSet(new LinkedHashSet<>());
    public final DataUploader dataUploader;
    public final Object lock = new Object();
    /**
     * 程序启动后REAL_TIME_SEND_SPAN_AFTER_START_IN_MILLS内所有的日志都实时发送
     */
    public final long startTimestamp;
    public final List<TrackData> trackDataList = new ArrayList<>(200);
    public final TrackDataFactory trackDataFactory;
    public final long uploadSpanInMills;
    public final Handler uploadHandler;
    public final Runnable uploadAction = new Runnable() {
        @Override
        public void run() {
            Tracker.this.upload();
        }
    };
    /**
     * With the 15000 ms default, an event sent 14 s after construction uploads at once, one sent
     * at 16 s waits for the periodic upload; exactly 15000 ms still counts.
     */
    private boolean isInStartRealTimeProtectedPeriod() {
        return System.currentTimeMillis() - this.startTimestamp <= REAL_TIME_SEND_SPAN_AFTER_START_IN_MILLS;
    }
    private boolean needRealTimeSend(Object info) {
        return Util.isNeedRealTimeSend(info);
    }

    private void recycleCustomTrackData(Object trackData) {
        if (trackData != null) {
            for (RecycleCallback recycleCallback : recycleCallbacks) {
                recycleCallback.onRecycle(trackData);
            }
        }
    }
    private void recycleTrackData(List<TrackData> tracks) {
        for (TrackData trackData : tracks) {
            recycleCustomTrackData(trackData.info);
            this.trackDataFactory.recycleTrackData(trackData);
        }
    }

    /**
     * The failed batch goes in at index 0, ahead of events queued since, and the overflow check
     * may then drop part of it: 4990 queued plus 20 returned gives 5010, so the 10 oldest returned
     * records are dropped.
     */
    private void resendAsNonRealTime(Collection<TrackData> datas) {
        synchronized (this.lock) {
            this.trackDataList.addAll(0, $Gson$Preconditions.checkNotNull(datas));
            checkOverflow(this.trackDataList);
        }
    }
    /**
     * Copying and clearing under the lock lets senders keep adding while the copy is uploaded
     * outside it.
     */
    private List<TrackData> stealTrackData() {
        synchronized (this.lock) {
            if (this.trackDataList.isEmpty()) {
                return Collections.emptyList();
            }
            List<TrackData> cloneList = new ArrayList<>(this.trackDataList);
            this.trackDataList.clear();
            return cloneList;
        }
    }
    private void upload() {
        // Removing the pending post first means a direct upload pushes the next periodic one a
        // full span later, since the repost at the end always schedules exactly one.
        this.uploadHandler.removeCallbacks(this.uploadAction);
        final List<TrackData> tracks = stealTrackData();
        if (!tracks.isEmpty()) {
            // The batch list is handed over once; the first Runnable recycles it and the second
            // re-queues it, and the records stay out of the queue in between.
            this.dataUploader.upload(tracks, new Runnable() {
                @Override
                public void run() {
                    Tracker.this.recycleTrackData(tracks);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Tracker.this.resendAsNonRealTime(tracks);
                }
            });
        }
        this.uploadHandler.postDelayed(this.uploadAction, this.uploadSpanInMills);
    }

    public DataUploader getDataUploader() {
        return this.dataUploader;
    }

    public TrackDataFactory getTrackDataFactory() {
        return this.trackDataFactory;
    }

    public long getUploadSpanInMills() {
        return this.uploadSpanInMills;
    }

    public boolean registerRecycleCallback(RecycleCallback recycleCallback) {
        return recycleCallbacks.add(recycleCallback);
    }

    public void removeRecycleCallback(RecycleCallback recycleCallback) {
        recycleCallbacks.remove(recycleCallback);
    }

    public void sendTrackData(Object info) {
        $Gson$Preconditions.checkNotNull(info);
        // createTrackData throws for objects without the Track annotation, before anything is
        // queued.
        sendTrackData(this.trackDataFactory.createTrackData(info), needRealTimeSend(info));
    }
    public void sendTrackData(TrackData trackData, boolean realTimeSend) {
        $Gson$Preconditions.checkNotNull(trackData);
        synchronized (this.lock) {
            this.trackDataList.add(trackData);
            checkOverflow(this.trackDataList);
        }
        // Upload happens outside the lock, so stealTrackData can take the lock itself.
        if (realTimeSend || isInStartRealTimeProtectedPeriod()) {
            upload();
        }
    }
    public interface RecycleCallback {
        void onRecycle(Object info);
    }
    /**
     * SessionManager casts this context to Application when it first initializes.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

}
