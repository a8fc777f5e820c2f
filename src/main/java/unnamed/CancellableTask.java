/*
 * Wraps a Callable so that it can be awaited, polled and cancelled through the Task interface, and
 * reports the outcome to an optional TaskCallback. The future field is assigned when the work is
 * submitted. Until then get throws ExecutionException, isDone and isCancelled return false, and
 * cancel returns false. CancellableTaskCallable reads callable and callback from this object and
 * reports Success or Error. Only the cancel path reports Canceled here.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class CancellableTask implements Task {
    /**
     * Null until the task is submitted, and reset to null by cancel.
     */
    Future future;
    ExecutorService executor;
    Callable callable;
    TaskCallback callback;

    public CancellableTask(ExecutorService executor, Callable callable, TaskCallback callback) {
        this.executor = executor;
        this.callable = callable;
        this.callback = callback;
    }

    @Override
    public final boolean cancel(boolean z) {
        boolean cancel;
        if (this.future != null) {
            // Interrupts the running thread whatever z says.
            cancel = this.future.cancel(true);
            this.future = null;
            if (this.callback != null && cancel) {
                // Canceled is reported only when cancel took effect. A task that had already
                // completed makes Future.cancel return false, so it gets no second callback.
                this.callback.onComplete(TaskState.Canceled, null);
            }
        } else {
            cancel = false;
        }
        return cancel;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        if (this.future != null) {
            return this.future.get();
        }
        throw new ExecutionException(new NullPointerException("Is not runned"));
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (this.future != null) {
            return this.future.get(j, timeUnit);
        }
        throw new ExecutionException(new NullPointerException("Is not runned"));
    }

    @Override
    public final boolean isCancelled() {
        return this.future != null && this.future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.future != null && this.future.isDone();
    }

    @Override
    public final Object continueWith(Object obj) {
        try {
            // Waits at most 500 ms. On interruption, failure or timeout it returns the caller's
            // fallback obj instead of throwing, so a task still running after 500 ms yields obj.
            return get(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.toString();
            return obj;
        } catch (ExecutionException e2) {
            e2.getCause().toString();
            return obj;
        } catch (TimeoutException e3) {
            e3.toString();
            return obj;
        }
    }
}
