/*
 * Callback that receives a task's final TaskState together with its result value.
 */
package unnamed;

public interface TaskCallback {
    void onComplete(TaskState state, Object result);
}
