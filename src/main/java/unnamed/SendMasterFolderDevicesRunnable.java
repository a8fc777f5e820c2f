package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

public final class SendMasterFolderDevicesRunnable implements Runnable {
	
	private CoreService service;

    public SendMasterFolderDevicesRunnable(CoreService service) {
        this.service = service;
    }

	/**
	 * Skipped without a client messenger or while the core shuts down. Message 137 in
	 * CoreMessageHandler makes the same submitGetMasterFolderDevices call.
	 */
	@Override public final void run() {
        if (CoreService.getClientMessenger(this.service) != null) {
            CoreMessageHandler coreMessageHandler = CoreService.getMessageHandler(this.service);
            Messenger messenger = CoreService.getClientMessenger(this.service);
            CoreService coreService = coreMessageHandler.service;
            if (!CoreService.isCoreShuttingDownFor(coreService)) {
                ServiceCommandExecutor.submitGetMasterFolderDevices(coreMessageHandler.owner, messenger);
            }
        }
    }
}
