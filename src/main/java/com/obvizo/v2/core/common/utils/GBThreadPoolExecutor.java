/*
 * A single process-wide pool, built lazily by instance(). Core and maximum sizes are equal and
 * there is no keep-alive, and the queue is unbounded, so extra tasks wait in line instead of being
 * refused.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// The fixed pool of background threads that runs the app's downloads
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

	/**
	 * Clamped to 2..4: 8 processors give 4 threads, 1 processor gives 2.
	 */
	private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

	private static GBThreadPoolExecutor sInstance;

	private GBThreadPoolExecutor() {
		super(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "GBThreadPool-" + mCount.getAndIncrement());
				// Daemon threads never keep the process alive on their own.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Synchronized so that two first callers cannot each build a pool.
	 */
	public static synchronized GBThreadPoolExecutor instance() {
		if (sInstance == null) {
			sInstance = new GBThreadPoolExecutor();
		}
		return sInstance;
	}
}
