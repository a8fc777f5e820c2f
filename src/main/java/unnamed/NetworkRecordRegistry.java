/*
 * Lazily created singleton that loads the network records from settings once, on first access, and
 * looks them up by network id.
 */
package unnamed;

import java.util.List;

public final class NetworkRecordRegistry {
    private static NetworkRecordRegistry instance;
    public List records;

    static {
        NetworkRecordRegistry.instance = null;
    }

    private NetworkRecordRegistry() {
        super();
        this.records = AppSettings.loadProxies();
    }

    public static NetworkRecordRegistry getInstance() {
        if(NetworkRecordRegistry.instance == null) {
            NetworkRecordRegistry.instance = new NetworkRecordRegistry();
        }

        return NetworkRecordRegistry.instance;
    }

    /**
     * Scans in list order and returns the first record whose id matches, or NetworkRecord.NONE but
     * never null; with ids [3, 7], asking for 7 gives the second record and asking for 5 gives
     * NONE.
     */
    public NetworkRecord findRecord(int networkId) {
        int index;
        NetworkRecord record = NetworkRecord.NONE;
        index = 0;
        while(true) {
            if(index >= this.records.size()) {
                return record;
            }

            NetworkRecord networkRecord = (NetworkRecord)this.records.get(index);
            if(networkRecord.networkId == networkId) {
                break;
            }

            ++index;
        }

        record = (NetworkRecord)this.records.get(index);
        return record;
    }
}
