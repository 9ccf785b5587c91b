package com.quavatro.ingkee.base.utils.function;

public interface Converter<T, R> {
    R call(T t);
}
