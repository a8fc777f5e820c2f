/*
 * Extends Future with get overloads that take an INotification, a get with a default value that
 * throws no checked exceptions, and callback registration.
 */
package com.brinodex.sync;

import com.brinodex.sync.controllers.INotification;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface IAwait<T> extends Future<T> {
	T get(INotification e) throws InterruptedException, ExecutionException;
	T get(INotification e, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;
	T get(T defaultValue);
	void onComplete(IOperationCallback<T> callback);
}
