/*
 * Reposts itself on the service handler every 3 seconds. Each pass runs a download check, status
 * checks and the core-state task. The shared counter adds the download-state task on even counts
 * and a core-state refresh on multiples of 3, so count 6 runs both.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

public final class CorePollingRunnable implements Runnable {
	
	private CoreService service;

    public CorePollingRunnable(CoreService service) {
        this.service = service;
    }

	@Override public final void run() {
		CoreService.runDownloadCheck(this.service);
        if(CoreService.getCoreCheckCount() % 2 == 0) {
            CoreService.runDownloadStateTask(this.service);
        }
        if(CoreService.getCoreCheckCount() % 3 == 0) {
        	CoreService.refreshCoreState(this.service);
        }
        CoreService.incrementCoreCheckCount();
        // The count is tested after the increment, so it resets once it passes 9999 and the modulo
        // tests stay on small values.
        if(CoreService.getCoreCheckCount() > 9999) {
            CoreService.resetCoreCheckCount();
        }
		CoreService.runCoreStateTask(this.service);
		CoreService.checkCoreStatus(this.service);
		CoreService.getHandler(this.service).postDelayed(this, 3000L);
	}
}
