package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

public final class SendLinkedToMasterRunnable implements Runnable {
	
	private CoreService service;

    public SendLinkedToMasterRunnable(CoreService service) {
        this.service = service;
    }

	/**
	 * Same guard as the other status runnables: submitCheckLinkedToMaster is skipped without a
	 * client messenger or while the core is shutting down.
	 */
	@Override public final void run() {
		if (CoreService.getClientMessenger(this.service) != null) {
            CoreMessageHandler coreMessageHandler = CoreService.getMessageHandler(this.service);
            Messenger messenger = CoreService.getClientMessenger(this.service);
            CoreService coreService = coreMessageHandler.service;
            if (!CoreService.isCoreShuttingDownFor(coreService)) {
                ServiceCommandExecutor.submitCheckLinkedToMaster(coreMessageHandler.owner, messenger);
            }
        }
	}
}
