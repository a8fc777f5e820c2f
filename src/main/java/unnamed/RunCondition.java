/*
 * Review condition owning bit 2: it passes once the run count exceeds the delaySeconds value of
 * the backoff level that reviewsCc selects.
 */
package unnamed;

final class RunCondition extends EntryFilter {
    private ReviewManager manager;

    RunCondition(ReviewManager manager, String label) {
        super(2, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        return manager.runNumber > BackoffConfig.forLevel(manager.reviewsCc).delaySeconds;
    }
}
