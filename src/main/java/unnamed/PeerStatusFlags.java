/*
 * Holds the int constants for a peer's online and offline status.
 */
package unnamed;

public final class PeerStatusFlags {
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;

    protected PeerStatusFlags() {
    }
}
