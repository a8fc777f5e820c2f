package unnamed;

import com.brinodex.sync.service.CoreService;

/**
 * Runs for the message codes CoreMessageHandler has no case for. 34 and 35 come from the client
 * (CoreServiceClient.sendPauseMessage and sendResumeMessage): 34 starts the status polling while
 * the UI is active, 35 stops it. Any other code is only logged.
 */
final class CoreRequestFallbackTask implements Runnable {
	private CoreMessageHandler owner;
	private int what;

	CoreRequestFallbackTask(CoreMessageHandler owner, int what) {
		this.owner = owner;
		this.what = what;
	}

	@Override
	public final void run() {
		CoreService service = this.owner.service;
		switch (this.what) {
			case 34:
				CoreService.getHandler(service).removeCallbacks(CoreService.getCoreCheckRunnable(service));
				CoreService.getHandler(service).post(CoreService.getCoreCheckRunnable(service));
				break;
			case 35:
				CoreService.getHandler(service).removeCallbacks(CoreService.getCoreCheckRunnable(service));
				break;
			default:
				Logger.log("BTSync - CoreService", String.format("[CoreMessageHandler] unknown message %d", this.what));
				break;
		}
	}
}
