package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs the wrapped task's callable. It reports Success with the result, or Error with null, to the
 * task's callback, then returns the result or rethrows the exception.
 */
final class CancellableTaskCallable implements Callable {
    private CancellableTask task;

    CancellableTaskCallable(CancellableTask cancellableTask) {
        this.task = cancellableTask;
    }

    @Override
    public final Object call() throws Exception {
        try {
            Object call = this.task.callable.call();
            if (this.task.callback != null) {
                this.task.callback.onComplete(TaskState.Success, call);
            }
            return call;
        } catch (Exception e) {
            e.toString();
            if (this.task.callback != null) {
                this.task.callback.onComplete(TaskState.Error, null);
            }
            // Rethrowing lets the Future record the failure, so get on the task throws
            // ExecutionException.
            throw e;
        }
    }
}
