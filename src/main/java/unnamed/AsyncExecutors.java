/*
 * Holds two process-wide single-thread executors. Each runs its submitted work one task at a time,
 * in submission order, and is exposed through a static getter.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutors {
    private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private static ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public static ExecutorService getSerialExecutor() {
        return serialExecutor;
    }
}
