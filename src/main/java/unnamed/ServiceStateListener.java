/*
 * One-shot listener. On its message it unregisters itself, queues MinimizeAndFinishAction and,
 * when a core bridge exists, marks the bridge's UI as released.
 */
package unnamed;

final class ServiceStateListener extends MessageListener {
    ServiceStateListener(Object obj) {
        super(obj);
    }

    @Override
    public final void onMessage(AppSettings appSettings) {
        SyncController.getInstance().removeCallback(this);
        PendingMessageQueue.getInstance().enqueue(new MinimizeAndFinishAction());
        SyncController instance = SyncController.getInstance();
        if (instance.coreBridge != null) {
            instance.coreBridge.setUiReleased(true);
        }
    }
}
