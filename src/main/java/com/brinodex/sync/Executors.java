/*
 * Holds two process-wide single-thread executors. Tasks submitted to one of them run one at a time
 * in submission order, independently of the other.
 */
package com.brinodex.sync;

import java.util.concurrent.ExecutorService;

public class Executors {
	private static ExecutorService coreExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
	private static ExecutorService coreNotLockedExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
	
	public static ExecutorService getCoreExecutor() {
		return coreExecutor;
	}
	
	public static ExecutorService getCoreNotLockedExecutor() {
		return coreNotLockedExecutor;
	}
	
}
