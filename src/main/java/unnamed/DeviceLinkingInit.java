/*
 * One-shot listener held as masterCallback. When its message arrives, it hands over to
 * identityCallback and calls setIdentity with the shared masterName and the connection stats
 * value.
 */
package unnamed;

final class DeviceLinkingInit extends MessageListener {
    private DeviceLinkingController controller;
    DeviceLinkingInit(DeviceLinkingController linkingController, Object type) {
        super(type);
        controller = linkingController;
    }

    @Override
    public final void onMessage(AppSettings data) {
        SyncController.getInstance().removeCallback(this);
        // identityCallback is added before setIdentity so that it is registered for the reply.
        SyncController.getInstance().addCallback(controller.identityCallback, false);
        SyncController.getInstance().setIdentity(DeviceLinkingController.masterName, (String) controller.deviceManager.getConnectionStats().continueWith(""));
    }
}
