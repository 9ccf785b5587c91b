/*
 * The annotation is retained at runtime and allowed only on fields, so code can read each field's
 * int through reflection.
 */
package cn.zenbedex.android.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 采集字段在报告中的编号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Order {
    int value();
}
