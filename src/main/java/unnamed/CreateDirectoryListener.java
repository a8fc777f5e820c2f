/*
 * Handles the confirm button of the new-folder dialog: the typed name is checked, the directory is
 * made under the root's display path, and the fragment then moves into the new folder.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinodex.sync.utils.Utils;

final class CreateDirectoryListener implements DialogInterface.OnClickListener {
    private FolderPaneFragment owner;
    private EditText input;

    CreateDirectoryListener(FolderPaneFragment folderBrowserFragment, EditText editText) {
        this.owner = folderBrowserFragment;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        String string = this.input.getText().toString();
        // A blank or whitespace-only name shows a message and reopens the dialog so the user can
        // try again.
        if (Utils.isEmptyOrNull(string.trim())) {
            Dialogs.showShortRes(this.owner.getActivity(), 2131099865);
            this.owner.showCreateFolderDialog();
            return;
        }
        // A null result from createDirectory counts as failure, so the message is shown and
        // navigation is skipped.
        if (FsFile.fromPath(this.owner.root.getDisplayPath(), true).createDirectory(string) == null) {
            Dialogs.showShortRes(this.owner.getActivity(), 2131099767);
            return;
        }
        ChildEntry request = new ChildEntry(string, this.owner.adapter.folder);
        this.owner.setRootFolder(this.owner.adapter.publishFolder(request, 0));
    }
}
