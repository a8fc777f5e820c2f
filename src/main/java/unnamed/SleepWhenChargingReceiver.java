/*
 * Runs on each broadcast it receives. In some cases it keeps the service awake with sleep alarms.
 * Otherwise it sends the service to sleep: it suspends the core at most once, releases any held
 * wake lock, cancels the download check and unregisters itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

public final class SleepWhenChargingReceiver extends BroadcastReceiver {

    private CoreService service;

    public SleepWhenChargingReceiver(CoreService coreService) {
        this.service = coreService;
    }
	
	/**
	 * Ends the usage session first. Sleep alarms are set when sleep-when-charging is on with poll
	 * interval Always, or while downloads are active. Otherwise the core is suspended.
	 */
	@Override public final void onReceive(Context context, Intent intent) {
        UsageStats.endSession(false);
        if(AppSettings.getBoolean("settingsEnableSleepWhenCharging", false) && AppSettings.getCheckInterval() == PollInterval.Always) {
            CoreService.setupSleepAlarms(this.service);
        } else if(!CoreService.hasNoActiveDownloads(this.service)) {
            CoreService.setupSleepAlarms(this.service);
        } else {
            // With no active folders, no download-check timer is started, so this path schedules
            // no later check.
            if(CoreService.hasActiveFolders(this.service)) {
                CoreService.startDownloadCheckTimer(this.service);
            }

            // coreSuspended keeps uSyncLib.suspend from being called twice;
            // CheckDownloadsTimerReceiver resumes the core through unsuspendCore.
            if(!this.service.coreSuspended) {
                this.service.coreSuspended = true;
                uSyncLib.suspend();
            }

            if(this.service.wakeLock != null) {
                try {
                    // A release error is swallowed, and the field is nulled either way so a later
                    // broadcast does not release it again.
                    this.service.wakeLock.release();
                } catch(Throwable throwable) {
                }
                this.service.wakeLock = null;
            }

            CoreService.cancelDownloadCheck(this.service);
            CoreService.unregisterReceiverOf(this.service, this);
        }
    }
}
