/*
 * Creates a TrackData around an event payload and takes it back for reuse when it is no longer
 * needed.
 */
package com.quavatro.inke.base.track;

public interface TrackDataFactory {
    TrackData createTrackData(Object info);

    void recycleTrackData(TrackData trackData);
}
