/*
 * Runs when the user picks a type in the open-with list: the list index selects one of five MIME
 * patterns, the file's Uri from fileUri is set with it, and the intent is started.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenWithListener implements DialogInterface.OnClickListener {
    private FolderPaneFragment owner;
    private SyncFileEntry file;
    private Intent intent;
    private String[] mimeTypes;

    OpenWithListener(FolderPaneFragment folderBrowserFragment, SyncFileEntry syncFileEntry, Intent intent) {
        this.owner = folderBrowserFragment;
        this.file = syncFileEntry;
        this.intent = intent;
        // onClick uses the dialog index directly here, so indexes run from 0 to 4.
        this.mimeTypes = new String[]{"text/*", "audio/*", "video/*", "image/*", "*/*"};
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Uri uri = this.owner.fileUri(this.file);
        this.intent.setDataAndType(uri, this.mimeTypes[n]);
        this.intent.setFlags(268435456);
        try {
            this.owner.startActivity(this.intent);
            return;
        }
        catch (ActivityNotFoundException e) {
            Logger.log(e);
            return;
        }
    }
}
