/*
 * Same role as ProxiesReloadListener, for the second message the controller waits on. Its message
 * runs onCoreLoaded for the controller.
 */
package unnamed;

final class SettingsReloadListener extends MessageListener {
    private SyncUIController controller;

    SettingsReloadListener(SyncUIController syncUIController, Object obj) {
        super(obj);
        this.controller = syncUIController;
    }

    @Override
    public final void onMessage(AppSettings appSettings) {
        SyncUIController.onCoreLoaded(this.controller);
    }
}
