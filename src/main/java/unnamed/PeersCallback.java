/*
 * Sync service listener that turns a folder_peers Parcelable array into FolderPeerEntry objects
 * and passes them to BackupViewFragment.processNewPeers, which merges them into the shown list.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderPeerEntry;

final class PeersCallback extends MessageListener {
    private BackupViewFragment fragment;

    PeersCallback(BackupViewFragment fragment, Object obj) {
        super(obj);
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(AppSettings param) {
        // param.second must be a Bundle. A missing "folder_peers" array is shown as no peers.
        Parcelable[] peers = ((Bundle) param.second).getParcelableArray("folder_peers");
        // An empty array still goes to processNewPeers, which shows the empty view for it.
        if (peers != null) {
            BackupViewFragment.processNewPeers(this.fragment, FolderPeerEntry.toFolderPeerEntrysList(peers));
            return;
        }
        BackupViewFragment.showNoPeers(this.fragment);
    }
}
