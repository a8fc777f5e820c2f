/*
 * Callback that receives a status code, a result and optional extra arguments.
 */
package com.brinodex.sync;

public interface IOperationCallback<T> {
	enum StatusCode {
		Success,
		Error,
		Canceled,
	}

	void onComplete(StatusCode code, T result, Object... args);
}
