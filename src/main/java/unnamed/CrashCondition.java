/*
 * Review condition owning bit 32: it passes when no crash time is stored or when enough whole days
 * have passed since the crash.
 */
package unnamed;

final class CrashCondition extends EntryFilter {
    private ReviewManager manager;
    CrashCondition(ReviewManager manager, String label) {
        super(32, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        // Integer division means more than 2 days is at least 72 hours; 71 hours gives 1 and
        // fails.
        return manager.lastCrashTime == 0 || (now - manager.lastCrashTime)/(24*60*60*1000) > 2;
    }
}
