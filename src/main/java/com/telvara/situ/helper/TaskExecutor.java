/*
 * Creates one pool of four daemon threads lazily and hands it out as a singleton. getInstance is
 * synchronized, so two threads never create separate pools. Tasks beyond four wait in the pool's
 * queue.
 */
package com.telvara.situ.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the request tasks on a shared pool of background threads.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// Daemon threads do not keep the process alive once the app is gone.
			Thread thread = new Thread(r, "task-executor");
			// All four threads share the name "task-executor".
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
