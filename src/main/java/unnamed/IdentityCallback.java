/*
 * Last one-shot step of identity setup. It unregisters itself, stores identity_2.0 as true, resets
 * the linker and queues hiding the dialogs, without reading the response.
 */
package unnamed;

final class IdentityCallback extends MessageListener {
    private DeviceLinkingController controller;
    IdentityCallback(DeviceLinkingController linkingController, Object type) {
        super(type);
        controller = linkingController;
    }

    @Override
    public final void onMessage(AppSettings data) {
        controller.deviceManager.removeCallback(this);
        AppSettings.putBoolean("identity_2.0", true);
        DeviceLinker.getInstance().reset();
        PendingMessageQueue.getInstance().enqueue(new ClearDialogsAction());
    }
}
