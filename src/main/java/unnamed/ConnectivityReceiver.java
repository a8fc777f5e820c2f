/*
 * Reacts to connectivity broadcasts only while the core is started. It reports the network kind
 * and local IP to the download-state checker and picks a NetworkRecord for the new network. Once
 * the configuration is loaded, it hands that record's backup type, name, port, enabled flag, SSID
 * and address to SetupProxyTask.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Utils;

public final class ConnectivityReceiver extends BroadcastReceiver {

	private CoreService service;

    public ConnectivityReceiver(CoreService service) {
        this.service = service;
    }

	/**
	 * Ignored until the core has started. Every path except the early return queues the traffic
	 * update and, once config is loaded, sets up the proxy from the chosen network record.
	 */
	@Override public final void onReceive(final Context context, final Intent intent) {
		if (CoreService.isCoreStarted(this.service)) {
			NetworkRecord networkRecord;
			// A broadcast without the noConnectivity extra counts as connected, because the
			// default is false.
			boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
            String.format("[connectionReceiver] onReceive  noConnectivity:%s", Boolean.toString(noConnectivity));

			if (noConnectivity) {
                // -1 stands for no network here; the connected cases below pass 0, 1 or 2 instead.
                CoreService.getDownloadStateChecker(this.service).setNetworkInfo(null, -1);
				networkRecord = NetworkRecord.NONE;
			} else {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    return;
                }
				String formattedLocalIpAddress = IPUtils.getFormattedLocalIpAddress(this.service.getApplicationContext());
                // Without a networkType extra, the active network's type is used. The values are
                // ConnectivityManager types: 0 mobile, 1 Wi-Fi, 6 WiMAX, 9 Ethernet.
                int typeName = intent.getIntExtra("networkType", activeNetworkInfo.getType());
                String.format("[connectionReceiver] onReceive  type:%d", Integer.valueOf(typeName));
                // Ethernet (9) and any unlisted type keep NetworkRecord.NONE. Unlisted types also
                // leave the checker untouched.
                networkRecord = NetworkRecord.NONE;
                switch(typeName) {
                    case 0:
                        CoreService.getDownloadStateChecker(this.service).setNetworkInfo(null, 0);
                        // The mobile record is looked up under the fixed key -2, while Wi-Fi and
                        // WiMAX use the current network id.
                        networkRecord = NetworkRecordRegistry.getInstance().findRecord(-2);
                        break;
                    case 9:
                        CoreService.getDownloadStateChecker(this.service).setNetworkInfo(formattedLocalIpAddress, 2);
                        break;
                    case 1:
                    case 6:
                        CoreService.getDownloadStateChecker(this.service).setNetworkInfo(formattedLocalIpAddress, 1);

                        networkRecord = NetworkRecordRegistry.getInstance().findRecord(Utils.getCurrentNetworkId());
                        break;
                }
            }

            CoreService.runInBackground(CoreService.getShutdownRunnable(this.service));
            // configLoaded is set by CoreCallbackHandler on message 124 and cleared on 27, so
            // proxy setup is skipped before the config arrives and after shutdown.
            if (this.service.configLoaded) {
                CoreService.runInBackground(new SetupProxyTask(this.service, networkRecord.backupType, networkRecord.networkName,
                        networkRecord.port, networkRecord.enabled, networkRecord.ssid, networkRecord.address, (byte) 0));
            }
        }
	}
}
