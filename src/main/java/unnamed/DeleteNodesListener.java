/*
 * Sends one delete request per selected path to the core service as a message, for the
 * confirmation built by FolderPaneFragment.confirmDeleteCurrent. Each request carries the folder
 * id and relative path in a Bundle and names a reply Messenger wrapping the client's listeners.
 * The event is then logged and the action mode closed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.ActionMode;

import com.brinodex.sync.service.FolderId;

import java.io.File;
import java.util.ArrayList;

final class DeleteNodesListener implements DialogInterface.OnClickListener {
    private SyncFolder folder;
    private ArrayList<String> paths;
    private ActionMode mode;

    DeleteNodesListener(ArrayList<String> arrayList, SyncFolder syncFolder, ActionMode actionMode) {
        this.paths = arrayList;
        this.folder = syncFolder;
        this.mode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        for (String string : this.paths) {
            SyncController controller = SyncController.getInstance();
            SyncFolder syncFolder = this.folder;
            // A missing core bridge skips that path; a null listeners handler or a disconnected
            // client likewise sends nothing, and the loop moves on to the next path.
            if (controller.coreBridge != null) {
                CoreServiceClient client = controller.coreBridge;
                FolderId folderId = syncFolder.folderId;
                String.format("%s %s", "syncNodes ", string);
                if (client.listeners == null) {
                    String.format("%s Handler is null", "syncNodes ");
                    continue;
                }
                // A RemoteException on send is caught per path, so the remaining paths are still
                // tried.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folderId);
                    bundle.putString("node", string);
                    Message message = Message.obtain(null, 52, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(client.listeners);
                    new StringBuilder().append("syncNodes ").append(" - sending message ");
                    if (client.isConnected()) {
                        client.messenger.send(message);
                    }
                }
                catch (RemoteException e) {
                    String.format("%s - RemoteException", "syncNodes ");
                }
            }
        }
        // Unlike the delete-from-all listener, the visible items are not reloaded here.
        if (this.paths.size() == 1) {
            UsageStats.logFileEvent(new File(this.folder.folderPath + this.paths.get(0)), FileEvent.DELETE, "Current");
        } else {
            UsageStats.logFileEvent(FileEvent.DELETE, "Current");
        }
        this.mode.finish();
    }
}
