/*
 * Static factories for tasks that are already finished. forResult gives a success, forError an
 * error, and forResultWithCallback a success whose callback, if non-null, fires during
 * construction.
 */
package unnamed;

public final class Tasks {
    private static Tasks instance = new Tasks();

    public static Task forResult(Object object) {
        instance.getClass();
        return new CompletedTask(object);
    }

    public static Task forError(Object object) {
        instance.getClass();
        return new CompletedTask(object, true);
    }

    public static Task forResultWithCallback(Object object, TaskCallback taskCallback) {
        instance.getClass();
        return new CompletedTask(object, taskCallback);
    }
}
