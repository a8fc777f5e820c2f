/*
 * CopyFilesTask queues this after copying. It hides the progress dialog, starts the copy service
 * with the task's target, text, folder name, extra Uris and success count, then finishes the
 * activity.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.share.AddToSyncActivity;

final class OpenSyncCallback extends ActivityAction {
	private CopyFilesTask task;
	private int count = 0;

	OpenSyncCallback(CopyFilesTask task, int c) {
		this.task = task;
		count = c;
	}

	@Override
	public final void perform(AppCompatActivity activity) {
		Dialogs.hideProgress();
		AddToSyncActivity.startCopyService(activity, task.targetFolder, task.contentText, task.folderName, count, task.extraUris);
		activity.finish();
	}
}
