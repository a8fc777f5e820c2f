/*
 * Reacts to the config-loaded broadcast. It marks folders as loaded on the shared SyncController
 * and records the user identity when the identity_set extra is true. On Lollipop and later it
 * rebuilds SyncFolder objects from the bundled folder array so storage-volume permissions can be
 * refreshed. Finally it notifies the owning handler's listeners under code 124 with the intent's
 * data URI.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;

final class ConfigLoadedReceiver
extends BroadcastReceiver {
    private ServiceMessageHandler handler;

    ConfigLoadedReceiver(ServiceMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SyncController.getInstance().foldersLoaded = true;
        SyncController.getInstance();
        if (intent.getBooleanExtra("identity_set", false) && intent != null) {
            SyncController.getInstance().coreHandle = new UserIdentityEntry(intent.getStringExtra("name"), intent.getStringExtra("device"), intent.getStringExtra("fingerprint"));
        }
        if (Utils.hasLollipop()) {
            try {
                // The folder array is read from the nested "bundle" extra, not from the intent's
                // top-level extras.
                FolderEntry[] folderEntries = FolderEntry.toFolderEntrys(intent.getBundleExtra("bundle").getParcelableArray("folders"));
                List<SyncFolder> list = new ArrayList<SyncFolder>();
                int length = folderEntries.length;
                for (int index = 0; index < length; ++index) {
                    FolderEntry folderEntry = folderEntries[index];
                    list.add(new SyncFolder(folderEntry));
                }
                StorageVolume.refreshPersistedPermissions(context, list);
            }
            catch (Exception exception) {
                Logger.logException(exception);
                exception.printStackTrace();
            }
        }
        this.handler.notifyListeners(124, true, intent.getData());
    }
}
