/*
 * Receives the integer result of adding a folder by secret through addDevice. It passes that
 * result to AddFolderDialogFragment.handleResult, with the folder name and activity captured when
 * the request was made.
 */
package unnamed;

import android.app.Activity;

final class SecretFolderCallback implements TaskCallback {
    private AddFolderDialogFragment fragment;
    private String folderName;
    private Activity activity;

    SecretFolderCallback(AddFolderDialogFragment fragment, String folderName, Activity activity) {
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
