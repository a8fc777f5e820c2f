/*
 * CopyFilesTask queues this before copying to show a progress dialog with the message set in
 * onPreExecute.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ShowMessageCallback extends ActivityAction {
	private CopyFilesTask task;

	ShowMessageCallback(CopyFilesTask task) {
		this.task = task;
	}

	@Override
	public final void perform(AppCompatActivity activity) {
		Dialogs.showProgress(activity, "", task.message);
	}
}
