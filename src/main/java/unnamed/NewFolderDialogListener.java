/*
 * Creates a directory with the entered name inside the browser's current directory and opens it
 * when it exists. A blank or whitespace-only name shows a message and reopens the dialog. A null
 * result from createDirectory shows a failure message instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

final class NewFolderDialogListener implements DialogInterface.OnClickListener {

	private FolderBrowserFragment fragment;

	private EditText input;

	NewFolderDialogListener(FolderBrowserFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString();
		if(Utils.isEmptyOrNull(name.trim())) {
			Dialogs.showShortRes(fragment.getActivity().getApplicationContext(), R.string.folder_name_cant_be_empty);
			fragment.showNewFolderDialog();
		} else {
			FsFile dir = FsFile.fromPath(fragment.adapter.root.getPath(), false).createDirectory(name);
			if(dir != null) {
				FileListAdapter adapter = fragment.adapter;
				if(dir != null && dir.exists()) {
					// The new directory becomes the current one, and its children are loaded so
					// the list shows its contents.
					adapter.root = dir;
					adapter.entries = FileListAdapter.getSortedChildren(adapter.root);
					adapter.notifyDataSetChanged();
				}
			} else {
				Dialogs.showShortRes(fragment.getActivity(), R.string.failed_to_create_folder);
			}
		}
	}
}
