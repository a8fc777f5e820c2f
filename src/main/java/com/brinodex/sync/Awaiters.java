/*
 * Wraps a value that is already known in an IAwait that counts as done from the start, so callers
 * can treat an immediate result like a pending one. The static factories build a FromResultAwaiter
 * through one shared enclosing instance. When a callback is given, the constructor calls it at
 * once with Success or Error and the stored value, before the factory returns.
 */
package com.brinodex.sync;

import com.brinodex.sync.controllers.INotification;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Awaiters {
	/**
	 * FromResultAwaiter is a non-static inner class, so it needs an enclosing instance; this one
	 * holds no state of its own.
	 */
	static private Awaiters facade = new Awaiters();
		
	static public <T> IAwait<T> fromResult(T result) {
		return facade.new FromResultAwaiter<>(result);
    }
	
	/**
	 * Flags the value as an error, but get still returns it unchanged; the flag only affects the
	 * status passed to callbacks.
	 */
	static public <T> IAwait<T> onError(T result) {
		return facade.new FromResultAwaiter<>(result, true);
    }
	
	static public <T> IAwait<T> fromResult(T result, IOperationCallback<T> callback) {
		return facade.new FromResultAwaiter<>(result, callback, false);
	}
	
	static public <T> IAwait<T> onError(T result, IOperationCallback<T> callback) {
		return facade.new FromResultAwaiter<>(result, callback, true);
	}
	
	private final class FromResultAwaiter<T> implements IAwait<T> {
		T taskResult;
		IOperationCallback<T> callback;
		boolean isError;
		
		private FromResultAwaiter(T taskResult, IOperationCallback<T> callback, boolean isError) {			
			this.taskResult = taskResult;
			this.callback = callback;
			this.isError = isError;
			// Runs the callback synchronously inside construction, so it fires before the awaiter
			// is handed back; a null callback is skipped.
			onComplete(callback);
		}
		
		public FromResultAwaiter(T result) {
			this(result, false);
		}
		
		public FromResultAwaiter(T result, boolean isError) {
			this(result, null, isError);
		}	

		private T getResult() {
			return taskResult;
		}
		
		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return false;
		}

		@Override
		public T get() throws InterruptedException, ExecutionException {
			return getResult();
		}

		/**
		 * The timeout is ignored because the value is already present, so no get overload blocks
		 * or throws.
		 */
		@Override
		public T get(long timeout, TimeUnit unit) throws InterruptedException,
				ExecutionException, TimeoutException {
			return getResult();
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public boolean isDone() {
			return true;
		}

		@Override
		public T get(INotification notification) throws InterruptedException,
				ExecutionException {
			return getResult();
		}

		@Override
		public T get(INotification notification, long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {
			return getResult();
		}

		/**
		 * The default is never returned, because a stored result always exists, even when it is
		 * null.
		 */
		@Override
		public T get(T defaultValue) {
			return getResult();
		}
		
		/**
		 * Can be called again later, and each call reports the same status and value to the new
		 * callback with no extra args.
		 */
		@Override
		public void onComplete(IOperationCallback<T> callback) {
			if (callback != null) {
				callback.onComplete((isError ? IOperationCallback.StatusCode.Error : IOperationCallback.StatusCode.Success), taskResult);
			}
		}
	}
}
