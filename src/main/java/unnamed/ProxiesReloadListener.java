/*
 * SyncUIController registers this listener while folders are still loading. Any message it
 * receives runs onCoreLoaded for that controller.
 */
package unnamed;

final class ProxiesReloadListener extends MessageListener {
    private SyncUIController controller;

    ProxiesReloadListener(SyncUIController syncUIController, Object obj) {
        super(obj);
        this.controller = syncUIController;
    }

    @Override
    public final void onMessage(AppSettings appSettings) {
        SyncUIController.onCoreLoaded(this.controller);
    }
}
