/*
 * Builds TrackData records for objects whose class carries the Track annotation. It takes an
 * instance from TrackDataPool and fills it from SessionManager state, the annotation and the
 * injected suppliers, then computes a check value over the filled record. Sequence numbers come
 * from static state shared by every factory instance. Records from createTrackData are meant to
 * come back through recycleTrackData, which returns them to the pool.
 */
package com.quavatro.inke.base.track;

import rx.functions.Func1;

import com.quavatro.ingkee.base.utils.guava.Supplier;

public class DefaultTrackDataFactory implements TrackDataFactory {
    public final Func1<TrackData, String> chkSupplier;
    public final Supplier<String> logIdSupplier;
    public final Supplier<String> pathSupplier;
    public final Supplier<Integer> userIdSupplier;
    /**
     * Only getSeq reads or writes lastUid and seqGenerator, and it runs under the class lock, so
     * all instances share one sequence.
     */
    public static int lastUid = 0;
    public static int seqGenerator = 0;

    public DefaultTrackDataFactory(Supplier<String> pathSupplier, Supplier<Integer> userIdSupplier, Supplier<String> logIdSupplier, Func1<TrackData, String> chkSupplier) {
        this.pathSupplier = pathSupplier;
        this.userIdSupplier = userIdSupplier;
        this.logIdSupplier = logIdSupplier;
        this.chkSupplier = chkSupplier;
    }

    /**
     * Returns 1 when uid differs from the previous call, else the previous value plus one: uid 7
     * three times gives 1, 2, 3, then uid 9 gives 1, and uid 7 again gives 1. At Integer.MAX_VALUE
     * the increment would wrap negative, so the sequence restarts at 1.
     */
    public static synchronized int getSeq(int uid) {
        int tempSeq = seqGenerator;
        if (uid == lastUid) {
            if (seqGenerator + 1 > 0) {
                tempSeq++;
            } else {
                tempSeq = 1;
            }
        } else {
            tempSeq = 1;
        }
        lastUid = uid;
        seqGenerator = tempSeq;
        return tempSeq;
    }

    @Override
    public TrackData createTrackData(Object info) {
        // Classes without the Track annotation fall through to the IllegalArgumentException below.
        if (info.getClass().isAnnotationPresent(Track.class)) {
            TrackData result = TrackDataPool.obtainTrackData();
            result.info = info;
            result.session = SessionManager.getSessionId();
            result.when = String.valueOf(System.currentTimeMillis());
            // "1" while SessionManager has at least one page showing, else "0".
            result.mod = SessionManager.isUIShowing() ? "1" : "0";
            Track annotation = Util.getAnnotation(info, Track.class);
            result.eventId = annotation.md_eid();
            result.type = LogType.getName(annotation.md_etype());
            result.logId = this.logIdSupplier.get();
            result.path = annotation.isCarryPathInfo() ? this.pathSupplier.get() : "";
            Integer uid = this.userIdSupplier.get();
            // uid is passed to getSeq right after, so the same value drives both userId and seq.
            result.userId = String.valueOf(uid).intern();
            result.seq = String.valueOf(getSeq(uid.intValue()));
            // chk must be computed last, because chkSupplier receives the whole record and reads
            // the fields set above.
            result.chk = this.chkSupplier.call(result);
            return result;
        }
        throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
    }

    public Func1<TrackData, String> getChkSupplier() {
        return this.chkSupplier;
    }

    public Supplier<String> getLogIdSupplier() {
        return this.logIdSupplier;
    }

    public Supplier<String> getPathSupplier() {
        return this.pathSupplier;
    }

    public Supplier<Integer> getUserIdSupplier() {
        return this.userIdSupplier;
    }

    @Override
    public void recycleTrackData(TrackData trackData) {
        // The record's own recycle runs before release, since once released the pool may hand the
        // same instance to the next createTrackData.
        trackData.recycle();
        TrackDataPool.release(trackData);
    }
}
