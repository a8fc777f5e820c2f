/*
 * Receives the integer result of a plain new-folder request, or the -1 or 200 that createFolder
 * produces directly, and passes it to AddFolderDialogFragment.handleResult with the captured name
 * and activity.
 */
package unnamed;

import android.app.Activity;

final class NewFolderCallback implements TaskCallback {
    private AddFolderDialogFragment fragment;
    private String folderName;
    private Activity activity;

    NewFolderCallback(AddFolderDialogFragment fragment, String folderName, Activity activity) {
        super();
        this.fragment = fragment;
        this.folderName = folderName;
        this.activity = activity;
    }

    @Override
    public final void onComplete(TaskState state, Object result) {
        Integer code = (Integer) result;
        AddFolderDialogFragment.handleResult(this.fragment, code, this.folderName, this.activity);
    }
}
