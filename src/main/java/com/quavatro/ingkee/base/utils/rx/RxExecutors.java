/*
 * Holds one computation-scheduler worker, created once when the class loads and shared by every
 * caller.
 */
package com.quavatro.ingkee.base.utils.rx;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 常用的 rx 调度 worker
 */
public final class RxExecutors {
    public static final Scheduler.Worker Computation = Schedulers.computation().createWorker();
}
