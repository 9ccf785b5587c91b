/*
 * Process-wide threading resources, each wrapped in Suppliers.memoize. The first get() builds the
 * resource and every later call returns the same object.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.HandlerThread;
import android.os.Process;

import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池，第一次 get() 时创建
 */
public final class ThreadPools {

    /**
     * IO 线程池：按需建线程，空闲 60 秒回收
     */
    public static final Supplier<ExecutorService> IO_THREAD_POOL = Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            final AtomicInteger count = new AtomicInteger();
            // With core size 0 and a SynchronousQueue, tasks are never queued: each submit goes to
            // an idle thread or to a new one, with no upper limit on threads.
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Names run IK-IO-1, IK-IO-2 and so on. The counter lives in the memoized get,
                    // which runs once, so numbers never repeat.
                    Thread thread = new Thread(r, "IK-IO-" + count.incrementAndGet());
                    // Daemon threads do not keep the JVM alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    });

    /**
     * 轻量后台任务线程，已启动，可直接取 Looper
     */
    public static final Supplier<HandlerThread> LIGHT_WORK_BG_THREAD = Suppliers.memoize(new Supplier<HandlerThread>() {
        @Override
        public HandlerThread get() {
            HandlerThread thread = new HandlerThread("IK-LightWork", Process.THREAD_PRIORITY_BACKGROUND);
            // The thread is started before it is cached, so callers can take its Looper without
            // starting it themselves.
            thread.start();
            return thread;
        }
    });
}
