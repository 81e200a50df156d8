package com.syvitia.clock.core.httprequest.control.baseInterface;

import rx.Scheduler;

/**
 * MainThread (UI Thread) implementation based on a {@link Scheduler} that
 * will execute items on a given schedular.
 */
public interface PostExecutionThread {
    /**
     * Scheduler on which results are delivered back to subscribers.
     */
    Scheduler getSchedular();
}
