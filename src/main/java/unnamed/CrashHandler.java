/*
 * Works as an uncaught-exception handler. It closes the file logger, stores the crash time in
 * settings and deactivates the review manager with reason "Crash". It then passes the throwable on
 * to the application's default handler.
 */
package unnamed;

import com.brinodex.sync.BtsyncApplication;

public final class CrashHandler
implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        FileLogger.getInstance().close();
        ReviewManager reviewManager = ReviewManager.getInstance();
        reviewManager.lastCrashTime = System.currentTimeMillis();
        AppSettings.putLong("last_crash_time", reviewManager.lastCrashTime);
        reviewManager.deactivate("Crash");
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = BtsyncApplication.getDefaultExceptionHandler();
        uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
