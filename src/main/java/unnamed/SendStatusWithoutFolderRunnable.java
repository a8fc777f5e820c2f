package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

public final class SendStatusWithoutFolderRunnable implements Runnable {
	
	private CoreService service;

    public SendStatusWithoutFolderRunnable(CoreService service) {
        this.service = service;
    }

	/**
	 * Sends nothing unless a client messenger is registered and the core is not shutting down.
	 * Message 129 in CoreMessageHandler makes the same submitGetRequests call.
	 */
	@Override public final void run() {
        if (CoreService.getClientMessenger(this.service) != null) {
            CoreMessageHandler coreMessageHandler = CoreService.getMessageHandler(this.service);
            Messenger messenger = CoreService.getClientMessenger(this.service);
            CoreService coreService = coreMessageHandler.service;
            if (!CoreService.isCoreShuttingDownFor(coreService)) {
                ServiceCommandExecutor.submitGetRequests(coreMessageHandler.owner, messenger);
            }
        }
	}
}
