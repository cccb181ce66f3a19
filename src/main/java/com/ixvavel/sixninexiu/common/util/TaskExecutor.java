/*
 * Wraps one ThreadPoolExecutor that runs background Runnables. The pool is created on the first
 * getInstance, and shutdown discards it so the next getInstance builds a new one.
 */
package com.ixvavel.sixninexiu.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private static TaskExecutor instance;
	
	/**
	 * Half the processor count, truncated, so a single-core device gets zero core threads.
	 */
	private static final int corePoolSize = Runtime.getRuntime()
			.availableProcessors() / 2;
	
	private static final int maxPoolSize = 20;
	private static final long keepAliveSeconds = 30;
	public ThreadPoolExecutor executor = null;
	/**
	 * Tasks wait here once the core threads are busy. The pool grows toward 20 threads only when
	 * all 30 slots are full, and past that execute throws RejectedExecutionException.
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			30); // 队列用
	
	private TaskExecutor(){
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue);
	};
	
	public static TaskExecutor getInstance(){
		if(instance == null){
			instance = new TaskExecutor();
		}
		return instance;
	}
	
	public void execute(Runnable task){
		executor.execute(task);
	}
	
	public void removeTask(Runnable task){
		executor.remove(task);
	}
	
	public boolean hasActiveTasks(){
		// Counts threads currently running a task; tasks still queued are not counted.
		return executor.getActiveCount() >= 1;
	}
	
	public void shutdown(){
		executor.shutdown();
		// Tasks already submitted still finish. Clearing instance makes the next getInstance build
		// a new pool.
		instance = null;
	}
}
