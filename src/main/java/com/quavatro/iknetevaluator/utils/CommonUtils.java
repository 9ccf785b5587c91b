/*
 * Bounded-queue helper: it appends the item, then polls from the head until the size is at most
 * max. Example: with max 3, a fourth add drops the oldest item.
 */
package com.quavatro.iknetevaluator.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CommonUtils {

    /**
     * 加入队尾，超过max时丢弃最旧的数据
     */
    public static <T> void addToList(T item, ConcurrentLinkedQueue<T> list, int max) {
        list.add(item);
        while (list.size() > max) {
            list.poll();
        }
    }
}
