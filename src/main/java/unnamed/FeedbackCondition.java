/*
 * Review condition owning bit 16. It passes when no feedback time is stored, or when the days and
 * runs since the last upgrade exceed the level-101 limits and the version is above the one that
 * got feedback.
 */
package unnamed;

final class FeedbackCondition extends EntryFilter {
    private ReviewManager manager;
    FeedbackCondition(ReviewManager manager, String label) {
        super(16, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        BackoffConfig cfg = BackoffConfig.forLevel(101);
        return manager.feedbackTime == 0 ||
                ((now - manager.upgradeTime)/(24*60*60*1000) > cfg.retryCount) &&
                        (manager.runNumber - manager.upgradeRun > cfg.delaySeconds) &&
                        manager.currentVersion > manager.feedbackVersion;
    }
}
