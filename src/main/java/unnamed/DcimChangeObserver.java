/*
 * Watches media changes and triggers a DCIM sync at most about once a minute. A change under the
 * DCIM path more than 60 s after the last sync syncs at once. A change inside that window posts a
 * single delayed PendingCheckTask for the window's end. The scheduled flag, shared with that task,
 * stops further changes from posting duplicates. Subclasses receive the DCIM folder's id through
 * onDcimFolderAdded.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

public class DcimChangeObserver extends ContentObserver {
    private long lastChangeTime = 0;
    /**
     * Bound to the looper of the thread that builds the observer, so that thread must have one.
     */
    private Handler handler = new Handler();
    // for detecting if path is related to DCIM folder
    private String dcimPath = Utils.getDCIMDirectory();
    boolean scheduled = false;
    private Runnable pendingCheck = new PendingCheckTask(this);

    public DcimChangeObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String changePath = Utils.getFilePathFromMediaUri(uri);
        // we're interested only in dcim folder changes
        if (!changePath.contains(dcimPath)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastChangeTime < 60000L) {
            //start timer since lastChangeTime + 60 seconds
            if (!scheduled) {
                // With the last sync at t = 0 s and a change at t = 20 s, the check is posted 40 s
                // later, at t = 60 s.
                handler.postDelayed(pendingCheck, 60000L - (currentTime - lastChangeTime));
                scheduled = true;
            }
        } else {
            syncDcimFolder();
        }
    }

    final void syncDcimFolder() {
        // The time is stamped before any check, so an attempt that finds no controller or no
        // started core still restarts the 60 s window.
        lastChangeTime = System.currentTimeMillis();
        SyncController syncController;
        try {
            syncController = SyncController.getInstance();
        } catch (IllegalStateException exc) {
            return;
        }

        if (!syncController.isCoreStarted) return;
        SyncFolder syncFolder = syncController.findFolderByPath(Utils.getDCIMDirectory());
        if (syncFolder != null) {
            onDcimFolderAdded(syncFolder.folderId);
        }

    }

    public void onDcimFolderAdded(FolderId folderId) {
        //override me
    }

}
