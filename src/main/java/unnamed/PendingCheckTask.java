/*
 * Delayed step of DcimChangeObserver: clears scheduled first so later changes can post again, then
 * runs the sync.
 */
package unnamed;

final class PendingCheckTask implements Runnable {
    private DcimChangeObserver observer;

    PendingCheckTask(DcimChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.scheduled = false;
        observer.syncDcimFolder();
    }
}
