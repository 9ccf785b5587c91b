/*
 * Lists the log categories that a Track annotation can name, and maps each constant to the
 * lowercase string that DefaultTrackDataFactory writes into TrackData.type.
 */
package com.quavatro.inke.base.track;

import com.quavatro.inke.base.track.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Map;

public enum LogType implements Serializable {
    Click,
    Visit,
    Basic,
    Quality,
    Action,
    Batch,
    Other;
    
    public static final Map<LogType, String> type2NameMap;

    static {
        // Every constant gets an entry, so getName returns a name for each of them.
        type2NameMap = CollectionUtils.dict(CollectionUtils.pair(Click, "click"), CollectionUtils.pair(Visit, "visit"), CollectionUtils.pair(Basic, "basic"), CollectionUtils.pair(Quality, "quality"), CollectionUtils.pair(Action, "action"), CollectionUtils.pair(Batch, "batch"), CollectionUtils.pair(Other, "other"));
    }

    public static String getName(LogType type) {
        return type2NameMap.get(type);
    }
}
