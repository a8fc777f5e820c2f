/*
 * Puts online peers first and, among peers with the same online state, orders them by name using
 * String.compareTo.
 */
package unnamed;

import com.brinodex.sync.service.FolderPeerEntry;

import java.util.Comparator;

final class PeerComparator implements Comparator {
    PeerComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        FolderPeerEntry folderPeerEntry = (FolderPeerEntry) obj;
        FolderPeerEntry folderPeerEntry2 = (FolderPeerEntry) obj2;
        // Example: an online "b" comes before an offline "a", because names are compared only when
        // the online states match.
        return folderPeerEntry.isOnline() == folderPeerEntry2.isOnline() ? folderPeerEntry.getName().compareTo(folderPeerEntry2.getName()) : folderPeerEntry2.isOnline() ? 1 : -1;
    }
}
