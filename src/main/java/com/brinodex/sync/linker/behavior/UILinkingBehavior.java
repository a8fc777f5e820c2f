package com.brinodex.sync.linker.behavior;

/**
 * Linking behavior that does nothing on linking events
 */
public abstract class UILinkingBehavior extends BaseLinkingBehavior {

    /**
     * Start linking process
     *
     * @param linkData data required for linking
     */
    @Override
    protected void onDeviceConnectingStarted(String linkData, boolean isSecter) {

    }

    /**
     * Called when linking successfully completed
     */
    @Override
    public void onDeviceConnected(String currentLink) {

    }

    /**
     * Called when linking is not completed under specified time
     */
    @Override
    public void onTimeExpired() {

    }

    /**
     * Called when linking process is cancelled
     */
    @Override
    public void onCancel() {

    }

}
