/*
 * Receives the integer result of adding a folder from a link. It passes that result to
 * AddFolderDialogFragment.handleResult, with the folder name and activity captured when the
 * request was made.
 */
package unnamed;

import android.app.Activity;

final class LinkFolderCallback implements TaskCallback {
    private AddFolderDialogFragment fragment;
    private String folderName;
    private Activity activity;

    LinkFolderCallback(AddFolderDialogFragment fragment, String folderName, Activity activity) {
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
