package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.share.AddToSyncActivity;

/**
 * Keeps the path, folder id and folderSecr until the dialog button is pressed, then passes them to
 * AddToSyncActivity.startAddingFiles. The button pressed is not checked.
 */
public final class AddToSyncClickListener implements DialogInterface.OnClickListener {

    AddToSyncClickListener(AddToSyncActivity addToSyncActivity, String nodeAsString, String folderId, String folderSecr) {
        this.activity = addToSyncActivity;
        this.folderSecr = folderSecr;
        this.folderId = folderId;
        this.nodePath = nodeAsString;
    }

    private AddToSyncActivity activity;

    private String folderId;

    private String nodePath;

    private String folderSecr;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddToSyncActivity.startAddingFiles(activity, nodePath, folderId, folderSecr);
    }
}
