/*
 * Small helpers for building collections: map converts each element of a list, and pair and dict
 * assemble a HashMap from key/value pairs.
 */
package com.quavatro.inke.base.track.utils;

import android.util.Pair;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static <T, R> List<R> map(List<? extends T> list, Func1<T, R> converter) {
        // The result is sized to the input and filled in order, so it lines up index by index with
        // list.
        List<R> result = new ArrayList<>(list.size());
        for (T t : list) {
            result.add(converter.call(t));
        }
        return result;
    }

    public static <K, V> Pair<K, V> pair(K key, V value) {
        return new Pair<>(key, value);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> dict(Pair<K, V>... pairs) {
        Map<K, V> map = new HashMap<>();
        for (Pair<K, V> pair : pairs) {
            // A repeated key keeps the value from its last pair, and no pairs gives an empty map.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
