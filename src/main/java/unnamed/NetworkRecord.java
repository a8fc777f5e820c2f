/*
 * Plain per-network settings record holding a backup type, name, port, enabled flag, SSID and
 * address, keyed by a network id. The shorter constructor takes the id from the current network.
 * NONE, with id -1 and empty strings, is what lookups return when nothing matches.
 */
package unnamed;

import com.brinodex.sync.utils.Utils;

public final class NetworkRecord {
    public static final NetworkRecord NONE;
    public int backupType;
    public boolean enabled;
    public int networkId;
    public String networkName;
    public int port;
    public String ssid;
    public String address;

    public NetworkRecord(int backupType, String networkName, int port, boolean enabled, String ssid, String address) {
        this(Utils.getCurrentNetworkId(), backupType, networkName, port, enabled, ssid, address);
    }

    public NetworkRecord(int networkId, int backupType, String networkName, int port, boolean enabled, String ssid, String address) {
        super();
        this.networkId = networkId;
        this.backupType = backupType;
        this.networkName = networkName;
        this.port = port;
        this.enabled = enabled;
        this.ssid = ssid;
        this.address = address;
    }

    static {
        NONE = new NetworkRecord(-1, 0, "", 0, false, "", "");
    }
}
