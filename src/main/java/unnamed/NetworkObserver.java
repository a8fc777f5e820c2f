package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

/**
 * This class used for working with network events
 * only when native library is loaded and uSync core is created
 *
 */
public final class NetworkObserver {
	private CoreService service;
	private String ipAddress;
	private int networkType;
	boolean changed;

	private NetworkObserver(CoreService service) {
		this.service = service;
		// set default values
		this.ipAddress = null;
		this.networkType = -1;
	}

	/**
	 * The byte argument is ignored.
	 */
	public NetworkObserver(CoreService service, byte b) {
		this(service);
	}

	/**
	 * Marks the state as changed so a dispatch is still pending even if the core is not running
	 * yet.
	 */
	public final void setNetworkInfo(String ipAddress, int networkType) {
		this.ipAddress = ipAddress;
		this.networkType = networkType;
		changed = true; // mark conditions as changed
	}

	public final void dispatchNetworkEvent() {
		new StringBuilder("[OnNetworkFoundInfo] Ip address: ").append(ipAddress).append("  type: ").append(networkType);

		// Only dispatched once the core is started. Otherwise changed stays true, so a later call
		// can deliver the event.
		if (CoreService.isCoreStarted(service)) {
			switch (networkType) {
			case -1: // no network
				uSyncLib.onNetworkLost();
				break;
			case 0: // mobile
				uSyncLib.onMobileNetworkFound();
				break;
			case 1: // wifi
				uSyncLib.onWiFiNetworkFound(ipAddress);
				break;
			case 2: // ethernet
				uSyncLib.onEthernetNetworkFound(ipAddress);
				break;
			default:
				break;
			}

			// Cleared even when the type matched no case, so unknown types are dropped.
			changed = false;
		}
	}
}
