/*
 * Starts the sync core on the calling thread and blocks until uSyncLib.initialize returns its
 * result. For the duration of that call, a Timer runs InitDoubleCheckTask so traffic can be
 * switched off if syncing stops being allowed.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.ServiceCallbacks;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.Utils;

import java.util.Timer;

public final class CoreInitRunnable implements Runnable {
	
	/**
	 * Package-visible so that InitDoubleCheckTask can reach the service.
	 */
	final CoreService service;
	private String ipAddress;
	private String clientName;
	private String deviceName;
	private String localIp;
	private ServiceCallbacks callbacks;

    public CoreInitRunnable(CoreService coreService, String localIp, String ipAddress, String clientName, String deviceName, ServiceCallbacks serviceCallbacks) {
        this.service = coreService;
        this.localIp = localIp;
        this.ipAddress = ipAddress;
        this.clientName = clientName;
        this.deviceName = deviceName;
        this.callbacks = serviceCallbacks;
    }

	public final void run() {
        String[] params = {"--nodaemon"};

        String.format("BtSyncLib.initialize(preferenceDir(%s), localIp(%s), params(%s)", Utils.GetWorkingDirectory(), this.localIp, params.toString());
        Timer timer = new Timer();
        // The first check runs 30 seconds in, then every 30 seconds until initialize returns and
        // the timer is cancelled.
        timer.schedule(new InitDoubleCheckTask(this), 30000L, 30000L);
        // The core's directory is the working directory plus ".sync/", and the port comes from
        // AppSettings.
        int result = uSyncLib.initialize(Utils.GetWorkingDirectory() + ".sync/", AppSettings.getSyncPort(), this.ipAddress, this.clientName, this.deviceName, this.localIp, Utils.IsDebuggable(), params, this.callbacks);
        timer.cancel();
        String.format("Core finished. result=%d", Integer.valueOf(result));
    }
}
