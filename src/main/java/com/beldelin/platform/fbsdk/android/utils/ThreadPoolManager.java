/*
 * Lazily builds one process-wide holder of a fixed pool of three threads; any task beyond three
 * waits in the pool's queue.
 */
package com.beldelin.platform.fbsdk.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as image downloads.
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 3;
	private static ThreadPoolManager instance;
	private ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPoolManager() {
	}

	/**
	 * synchronized, so two first callers cannot each build a pool.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
