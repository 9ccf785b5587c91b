/*
 * Marker interface for URL builders, plus the Path annotation that names an address or an address
 * key on a request class.
 */
package com.quavatro.ingkee.network.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求地址构造器；请求参数类用 @URLBuilder.Path 标明地址（url）或地址键（urlKey）及所用构造器
 */
public interface URLBuilder {

    /**
     * Runtime retention keeps the annotation readable through reflection. It applies only to
     * types, and builder has no default, so it must always be given.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Path {
        String url() default "";

        String urlKey() default "";

        Class<? extends URLBuilder> builder();
    }
}
