/*
 * Implements Task as a result that is already finished. The value is fixed at construction, get
 * and continueWith return it without blocking, and cancel never succeeds. The optional callback
 * runs synchronously inside the constructor and reports Error or Success from the error flag.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

final class CompletedTask
implements Task {
    private Object result;
    private boolean error;

    CompletedTask(Object object, TaskCallback completionHandler) {
        this(object, completionHandler, false);
    }

    /**
     * Every public constructor funnels into this one. The callback runs only when it is non-null,
     * so the callback-free constructors notify no one.
     */
    private CompletedTask(Object object, TaskCallback completionHandler, boolean error) {
        this.result = object;
        this.error = error;
        if (completionHandler != null) {
            TaskState taskState = this.error ? TaskState.Error : TaskState.Success;
            completionHandler.onComplete(taskState, this.result);
        }
    }

    public CompletedTask(Object object) {
        this(object, false);
    }

    public CompletedTask(Object object, boolean error) {
        this(object, null, error);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final Object get() {
        return this.result;
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) {
        return this.result;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    /**
     * Ignores the argument and returns the stored result, even when the task was built as an
     * error.
     */
    @Override
    public final Object continueWith(Object object) {
        return this.result;
    }
}
