/*
 * Shows a progress dialog with the task's current message on the activity the queue passes in, the
 * same way ShowMessageCallback does, but it is public.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

public final class ShowStatusCallback extends ActivityAction {

	private CopyFilesTask copyFilesTask = null;

	public ShowStatusCallback(CopyFilesTask copyFilesTask) {
		this.copyFilesTask = copyFilesTask;
	}

	@Override
	public final void perform(AppCompatActivity activity) {
		Dialogs.showProgress(activity, "", copyFilesTask.message);
	}
}
