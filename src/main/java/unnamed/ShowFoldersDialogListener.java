/*
 * Dialog button handler that starts FoldersActivity as a new task from the settings fragment's
 * activity; it serves as the language-change dialog's positive button.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

final class ShowFoldersDialogListener implements
		DialogInterface.OnClickListener {

	private AdvancedPrefsFragment owner;

	ShowFoldersDialogListener(AdvancedPrefsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Utils.startActivityNewTask(owner.getActivity(),
				FoldersActivity.class);
	}

}
