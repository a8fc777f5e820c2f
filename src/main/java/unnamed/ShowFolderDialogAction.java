/*
 * Deferred action that opens AddFolderDialogFragment for an existing folder. It passes the
 * folder's id and name as arguments, with the secret section off.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

final class ShowFolderDialogAction extends ActivityAction {
    private SyncFolder folder;

    ShowFolderDialogAction(SyncFolder folder) {
        super();
        this.folder = folder;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        File defaultFolder = new File(AppSettings.getDownloadPath());
        DialogFragment dialog = new AddFolderDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", defaultFolder.getPath());
        // A nonzero id makes createFolder take the forceSyncPath branch.
        arguments.putLong("id", this.folder.folderId.value());
        arguments.putString("key_folder_name", this.folder.getName());
        arguments.putBoolean("show_secret", false);
        dialog.setArguments(arguments);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "missiles");
        // commitAllowingStateLoss lets this run even after the activity has saved its state, at
        // the cost of the dialog possibly not being restored.
        transaction.commitAllowingStateLoss();
    }
}
