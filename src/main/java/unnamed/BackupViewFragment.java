/*
 * Shows one backup folder's sync status and its peers, with open, pause/resume and remove buttons.
 * onCreate finds the folder from the "folder" parameter and wraps its peer list in a PeerAdapter,
 * and onCreateView binds the views and click listeners. While the fragment is resumed, a Timer
 * runs FolderStatusTask every second to refresh the status. PeersCallback, registered with the
 * sync service, feeds peer lists into processNewPeers. peers is the same list object as
 * folderEntry.entries and backs the adapter, so edits to it are what the list shows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class BackupViewFragment extends BaseSyncFragment {
    private static String TAG5 = Utils.getTag("BackupViewFragment");
    PeerAdapter peerAdapter;
    private Timer refreshTimer;
    private Button openButton;
    private Button removeButton;
    /**
     * Registered in onResume and removed in onPause, so peer updates arrive only while the
     * fragment is resumed.
     */
    private MessageListener peersCallback = new PeersCallback(this, 145);
    private TextView hintView;
    private ListView peerList;
    private String folderName;
    TextView statusView;
    TextView infoView;
    TextView countView;
    /**
     * ConfirmRemoveListener sets this to null on removal, and FolderStatusTask then falls back to
     * a lookup by folderPath.
     */
    SyncFolder folderEntry;
    String folderPath;
    List peers;
    private Button toggleButton;
    private TextView emptyView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Until the folder list is loaded nothing can be shown, so the user is told to wait and
        // the fragment closes.
        if (this.syncService.foldersLoaded) {
            View view = inflater.inflate(R.layout.backup_folder_fragment, container, false);
            this.folderName = new File(this.folderPath).getName();
            // When EventRegistry is active inside a SyncActivityContainer, no view is built. The
            // host finishes at once with result -1 (Activity.RESULT_OK) and the folder path under
            // "folder".
            if (EventRegistry.getInstance().isActive() && (getActivity() instanceof SyncActivityContainer)) {
                finishWithArgs(-1, new SerializedPair[]{new SerializedPair("folder", this.folderEntry.folderPath)});
                return null;
            }

            this.countView = (TextView) view.findViewById(R.id.folder_peer_count);
            this.statusView = (TextView) view.findViewById(R.id.folder_status_text);
            this.infoView = (TextView) view.findViewById(R.id.folder_info_text);
            this.openButton = (Button) view.findViewById(R.id.folder_button_open);
            this.toggleButton = (Button) view.findViewById(R.id.folder_button_toggle_sync);
            this.removeButton = (Button) view.findViewById(R.id.folder_button_remove);
            this.peerList = (ListView) view.findViewById(R.id.folder_peers);
            this.peerList.setAdapter(this.peerAdapter);
            this.hintView = (TextView) view.findViewById(R.id.hint);
            this.emptyView = (TextView) view.findViewById(R.id.empty);
            updateToggleButton();
            this.openButton.setOnClickListener(new OpenFolderClickListener(this));
            this.toggleButton.setOnClickListener(new ToggleSyncClickListener(this));
            this.removeButton.setOnClickListener(new RemoveFolderClickListener(this));

            // The name is compared case-insensitively, so a folder named "dcim" also gets the
            // camera uploads title.
            getActionBarCompat().setTitle("DCIM".equalsIgnoreCase(this.folderName) ? getActivity().getResources().getString(R.string.camera_uploads) : this.folderName);
            getActionBarCompat().setSubtitle(null);
            return view;
        }
        Dialogs.showShortRes(getActivity(), R.string.please_wait_dots);
        closeFragment();
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.folderPath = (String) getParam("folder");
        // With no folder for this path the fragment closes and peerAdapter stays null.
        this.folderEntry = this.syncService.findFolderByPath(this.folderPath);
        if (this.folderEntry == null) {
            closeFragment();
            return;
        }
        this.peers = this.folderEntry.entries;
        // A folder with no peer list gets an empty one stored back into it, so the folder, the
        // adapter and processNewPeers all share a single list.
        if (this.peers == null) {
            this.peers = new ArrayList();
            this.folderEntry.entries = this.peers;
        }
        this.peerAdapter = new PeerAdapter(getActivity(), this.peers, this.folderEntry);
    }

    public void onResume() {
        // A cancelled Timer cannot schedule again, which is why onPause drops it and a new one is
        // made here. The null check prevents a second schedule. The first run is immediate, then
        // one runs every 1000 ms.
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new FolderStatusTask(this), 0, 1000);
        }
        this.syncService.addCallback(this.peersCallback, false);
        super.onResume();
    }

    public void onPause() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        this.syncService.removeCallback(this.peersCallback);
        super.onPause();
    }

    public void onDestroy() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = null;
        // With syncService null, any FolderStatusTask run still in flight returns without doing
        // anything.
        this.syncService = null;
        super.onDestroy();
    }

    public final void updateToggleButton() {
        if (this.folderEntry == null || !this.folderEntry.paused) {
            this.toggleButton.setText(R.string.pause);
            this.toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backup_pause_icon, 0, 0);
            return;
        }
        this.toggleButton.setText(R.string.sync_resume);
        this.toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.backup_resume_icon, 0, 0);
    }

    private void showEmptyView(boolean empty) {
        this.hintView.setVisibility(empty ? View.GONE : View.VISIBLE);
        this.peerList.setVisibility(empty ? View.GONE : View.VISIBLE);
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public final String getLogTag() {
        return TAG5;
    }

    static void showNoPeers(BackupViewFragment fragment) {
        fragment.showEmptyView(true);
    }

    // Updates known peers from the new list, drops the ones that are gone and appends the new ones.
    static void processNewPeers(BackupViewFragment fragment, List newPeers) {
        // A null or empty list only switches to the empty view and leaves the stored peers as they
        // are.
        if (newPeers == null || newPeers.isEmpty()) {
            fragment.showEmptyView(true);
            return;
        }
        fragment.showEmptyView(false);
        new StringBuilder("[processNewPeers] count = ").append(newPeers.size());
        // Each stored peer is found in newPeers with indexOf, that is by FolderPeerEntry.equals. A
        // match is updated in place and taken out of newPeers. A peer that is not found is
        // removed, and i steps back so the element that moved into its slot is not skipped.
        // Example: peers [A, B] and newPeers [B, C]. A is removed, B is updated and newPeers
        // shrinks to [C]. C is appended, giving [B, C].
        for (int i = 0; i < fragment.peers.size(); i++) {
            FolderPeerEntry folderPeerEntry = (FolderPeerEntry) fragment.peers.get(i);
            int indexOf = newPeers.indexOf(folderPeerEntry);
            if (indexOf >= 0) {
                folderPeerEntry.update((FolderPeerEntry) newPeers.get(indexOf));
                newPeers.remove(indexOf);
            } else {
                fragment.peers.remove(folderPeerEntry);
                i--;
            }
        }
        fragment.peers.addAll(newPeers);
        // Sorted with online peers first, then by name, before the adapter redraws.
        Collections.sort(fragment.peers, new PeerComparator());
        fragment.peerAdapter.notifyDataSetChanged();
    }
}
