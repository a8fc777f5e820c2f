/*
 * Review condition owning bit 1 that mirrors the engaged flag, which ReviewManager.update reads
 * just before checking.
 */
package unnamed;

final class EngagedCondition extends EntryFilter {
    private ReviewManager manager;
    EngagedCondition(ReviewManager manager, String label) {
        super(1, label);
        this.manager = manager;
    }

    @Override
    final boolean matches(long now) {
        return manager.engaged;
    }
}
