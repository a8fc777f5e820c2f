package unnamed;

/**
 * Peer status values held in PeerState.peerStatus. They count from 1 with NONE (offline) first,
 * then receiving, sending, out of sync and synced; the engine's status index picks one of getAll().
 */
public final class PeerStatus {
    public static final int NONE = 1;

    private static final int[] ALL = {NONE, 2, 3, 4, 5};

    private PeerStatus() {
    }

    public static int[] getAll() {
        return ALL;
    }
}
