/*
 * Handles each tick of the check-downloads timer. It first holds a wake lock in the shared
 * service.wakeLock field. When syncing is not allowed, it re-arms the wake-up alarm and drops the
 * lock. Otherwise it resumes the core, restarts the periodic checks and stops listening.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.service.CoreService;

public final class CheckDownloadsTimerReceiver extends BroadcastReceiver {
	
	private CoreService service;

    public CheckDownloadsTimerReceiver(CoreService coreService) {
        this.service = coreService;
    }

	@Override public final void onReceive(final Context context, final Intent intent) {
        CoreService.log("[startCoreCheckDownloadsTimer] Tick");
        // The pending alarm is cancelled first, and only the no-sync branch below sets a new one.
        CoreService.cancelWakeUpAlarmFor(this.service);
        service.wakeLock = CoreService.getPowerManager(this.service).newWakeLock(1, "Mirror Agent");
        service.wakeLock.acquire();

        if(!AppSettings.canSync()) {
            CoreService.log("[startCoreCheckDownloadsTimer] No network connection or low battery level (if enabled battery saver). Cancelled.");
            // The interval is in minutes and the alarm takes milliseconds: 15 minutes becomes 15 *
            // 60 * 1000 = 900000.
            CoreService.setWakeUpAlarm(this.service, AppSettings.getCheckInterval().minutes * 60 * 1000);

            try {
                service.wakeLock.release();
            } catch(Throwable throwable1) {
            }

            service.wakeLock = null;
        } else {
            // On this path the wake lock stays held in service.wakeLock. The receiver unregisters
            // itself, so no later tick reaches it.
            this.service.unsuspendCore();
            this.service.restartCoreChecks();
            this.service.unregisterReceiver(this);

        }
    }
}
