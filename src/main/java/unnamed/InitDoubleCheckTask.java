/*
 * Timer task from CoreInitRunnable. While the core is started, it turns traffic off whenever
 * syncing is not allowed. It only ever passes false to enableTraffic, so it never turns traffic
 * back on.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

import java.util.TimerTask;

final class InitDoubleCheckTask extends TimerTask {
	
	private CoreInitRunnable owner;

    InitDoubleCheckTask(CoreInitRunnable o) {
        this.owner = o;
    }

	@Override public final void run() {
        boolean flag = AppSettings.canSync();
        String.format("[doubleCheck] traffic: %b", Boolean.valueOf(flag));
        if (!flag && CoreService.isCoreStarted(this.owner.service)) {
            uSyncLib.enableTraffic(flag);
        }
	}
}
