/*
 * Review condition owning bit 8: it passes when no cancel time is stored, or when both the days
 * and the runs since the cancel exceed the level-101 backoff limits.
 */
package unnamed;

final class CancelCondition extends EntryFilter {
    private ReviewManager manager;
    CancelCondition(ReviewManager manager, String label) {
        super(8, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        BackoffConfig cfg = BackoffConfig.forLevel(101);
        // The && pair binds before ||; days are whole by integer division, so 47 hours since a
        // cancel counts as 1 day.
        return manager.cancelTime == 0 ||
                ((now - manager.cancelTime)/(24*60*60*1000) > cfg.retryCount) &&
                        (manager.runNumber - manager.cancelRun > cfg.delaySeconds);
    }
}
