/*
 * Review condition owning bit 4: it passes once the whole days since install exceed the retryCount
 * of the backoff level that reviewsCc selects.
 */
package unnamed;

final class DayCondition extends EntryFilter {
    private ReviewManager manager;

    DayCondition(ReviewManager manager, String label) {
        super(4, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        return (now - manager.installTime)/(24*60*60*1000) > BackoffConfig.forLevel(manager.reviewsCc).retryCount;
    }
}
