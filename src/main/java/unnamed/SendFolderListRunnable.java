/*
 * Pushes the folder list to the registered client. With a client messenger set and the core not
 * shutting down, it submits a get-folders request whose result goes to that messenger.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

public final class SendFolderListRunnable implements Runnable {
	
	private CoreService service;

    public SendFolderListRunnable(CoreService service) {
        this.service = service;
    }

	@Override public final void run() {
		// When no client messenger is stored, the run ends without queueing anything.
		if (CoreService.getClientMessenger(this.service) != null) {
            CoreMessageHandler coreMessageHandler = CoreService.getMessageHandler(this.service);
            Messenger messenger = CoreService.getClientMessenger(this.service);
            CoreService coreService = coreMessageHandler.service;
            if (!CoreService.isCoreShuttingDownFor(coreService)) {
                ServiceCommandExecutor.submitGetFolders(coreMessageHandler.owner, messenger);
            }
        }
	}
}
