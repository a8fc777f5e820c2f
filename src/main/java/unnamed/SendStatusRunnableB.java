/*
 * Submits access$9000 for the stored client messenger. The request is skipped when no client
 * messenger is set or when the core is shutting down.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

public final class SendStatusRunnableB implements Runnable {
	
	private CoreService service;

    public SendStatusRunnableB(CoreService service) {
        this.service = service;
    }

	@Override public final void run() {
		if (CoreService.getClientMessenger(this.service) != null) {
            CoreMessageHandler coreMessageHandler = CoreService.getMessageHandler(this.service);
            Messenger messenger = CoreService.getClientMessenger(this.service);
            CoreService coreService = coreMessageHandler.service;
            if (!CoreService.isCoreShuttingDownFor(coreService)) {
                // The target is the stored client messenger, not a per-request replyTo.
                ServiceCommandExecutor.access$9000(coreMessageHandler.owner, messenger);
            }
        }
	}
}
