/*
 * Reads the Track annotation from an object's runtime class; isNeedRealTimeSend is false for
 * classes without it and otherwise follows isRealTime.
 */
package com.quavatro.inke.base.track;

import java.lang.annotation.Annotation;

public class Util {
    public static <T extends Annotation> T getAnnotation(Object info, Class<T> annotationClass) {
        return info.getClass().getAnnotation(annotationClass);
    }

    public static boolean isNeedRealTimeSend(Object info) {
        Track track = info.getClass().getAnnotation(Track.class);
        return track != null && track.isRealTime();
    }
}
