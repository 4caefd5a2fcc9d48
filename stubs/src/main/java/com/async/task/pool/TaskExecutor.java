// Stand-in for the small async task-pool library the app used (com.async.task.pool): runs
// one-off background tasks on a shared thread pool. Not vendor code; called members only.
package com.async.task.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private TaskExecutor() {
	}

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
