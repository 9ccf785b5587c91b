/*
 * Marks a class whose instances can be sent as tracking events. RUNTIME retention keeps the
 * annotation readable by reflection. Only md_eid must be given; the other three elements have
 * defaults.
 */
package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注可作为埋点发送的类：事件id、日志类型、是否带页面路径、是否实时发送
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Track {
    String md_eid();

    LogType md_etype() default LogType.Action;

    boolean isCarryPathInfo() default false;

    boolean isRealTime() default false;
}
