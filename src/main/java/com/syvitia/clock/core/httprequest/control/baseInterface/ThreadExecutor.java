package com.syvitia.clock.core.httprequest.control.baseInterface;

import java.util.concurrent.Executor;

/**
 * Executor interface for running operations in a thread.
 */
public interface ThreadExecutor extends Executor{
}
