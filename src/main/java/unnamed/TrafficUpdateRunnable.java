/*
 * While the core is started, applies the current sync permission to core traffic. It then fires a
 * network event on the download-state checker when traffic is allowed and either enableTraffic
 * succeeded or the checker's changed flag is set.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

public final class TrafficUpdateRunnable implements Runnable {
	
	private CoreService service;

    public TrafficUpdateRunnable(CoreService service) {
        this.service = service;
    }

	@Override public final void run() {
		if (CoreService.isCoreStarted(this.service)) {
            boolean trafficAllowed = AppSettings.canSync();
            boolean success = uSyncLib.enableTraffic(trafficAllowed);
            if (trafficAllowed && CoreService.getDownloadStateChecker(this.service) != null
                    && (success || CoreService.getDownloadStateChecker(this.service).changed)) {
            	CoreService.getDownloadStateChecker(this.service).dispatchNetworkEvent();
            }
        }
	}
}
