/*
 * Timer task that builds one folder's status each second off the UI thread and hands it to
 * StatusUpdater on the UI thread. It reads the folder's upload size, status code and peer count,
 * and fetches transferred and total sizes. Then it asks the sync controller for the folder's
 * peers.
 */
package unnamed;

import android.app.Activity;
import android.text.format.DateFormat;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

import java.util.Date;
import java.util.TimerTask;

final class FolderStatusTask extends TimerTask {
    final BackupViewFragment fragment;
    /**
     * Format string that StatusUpdater later fills with the downloaded and total sizes.
     */
    final String sizeFormat;

    public FolderStatusTask(BackupViewFragment fragment) {
        this.fragment = fragment;
        this.sizeFormat = fragment.getString(R.string.size_of_size_downloaded);
        fragment.getString(R.string.files_flat);
        fragment.getString(R.string.initializing);
    }

    public final void run() {
        // onDestroy sets syncService to null, which makes every later tick do nothing.
        if (this.fragment.syncService != null) {
            SyncFolder folderEntry = this.fragment.folderEntry;
            if (folderEntry == null) {
                folderEntry = this.fragment.syncService.findFolderByPath(this.fragment.folderPath);
                if (folderEntry == null) {
                    return;
                }
            }
            long uploadSize = folderEntry.uploadDiff;
            SyncController syncController = this.fragment.syncService;
            FolderId folderId = folderEntry.folderId;
            // Index 0 is the downloaded size and index 1 the total. Without a coreBridge both are
            // 0.
            long[] sizes = (long[]) (syncController.coreBridge == null
                    ? Tasks.forResult(new long[]{0, 0})
                    : syncController.coreBridge.submitTask(new CoreFolderCallable(folderId), null, false))
                    .continueWith(new long[]{0, 0});
            long total = sizes[1];
            long downloaded = sizes[0];
            String string;
            try {
                // The first matching case wins: status 4, then status 11, then a pending upload,
                // then the last completed sync. The sync time is in seconds and is multiplied by
                // 1000 for Date, so 1000 becomes 1000000 ms. If none match, the text is
                // initializing. Anything thrown here, such as getString on a detached fragment,
                // skips this tick.
                string = folderEntry.folderStatus == 4 ? this.fragment.getString(R.string.add_folder_check_error) : folderEntry.folderStatus == 11 ? this.fragment.getString(R.string.upload_limit_reached) : uploadSize > 0 ? String.format(this.fragment.getString(R.string.uploading_size), new Object[]{Utils.readableFileSize(uploadSize)}) : folderEntry.lastSyncCompleted > 0 ? String.format(this.fragment.getString(R.string.last_sync_at), DateFormat.getDateFormat(this.fragment.getActivity()).format(new Date(folderEntry.lastSyncCompleted * 1000L))) : this.fragment.getString(R.string.initializing);
            } catch (Exception e) {
                return;
            }
            int peerCount = folderEntry.peers;
            Activity activity = this.fragment.getActivity();
            // With no activity the fragment is detached, so neither the UI update nor the peer
            // request happens.
            if (activity != null) {
                activity.runOnUiThread(new StatusUpdater(this, peerCount, downloaded, total, string));
                syncController.getFolderPeers(folderEntry);
            }
        }
    }
}
