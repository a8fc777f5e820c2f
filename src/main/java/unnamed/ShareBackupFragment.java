/*
 * Dialog fragment that keeps the folder path, name and read-only flag across recreation and builds
 * a ShareLinkDialog. On a fresh start it resets the static sharedParams to default link options.
 * On restore it reads the fields and sharedParams back from the saved bundle.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ShareBackupFragment extends DialogFragment {
    String folderPath;
    String folderName;
    boolean readOnlyFolder;
    /**
     * Static, so all instances share one bundle, which is replaced each time onCreateDialog runs.
     */
    public static Bundle sharedParams;

    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("folder_name", this.folderName);
        outState.putString("folder_path", this.folderPath);
        outState.putBoolean("isReadOnlyFolder", this.readOnlyFolder);
        outState.putBundle("params", sharedParams);
    }

    public ShareBackupFragment() {}

    /**
     * Fields set here survive recreation only through onSaveInstanceState; the system recreates
     * the fragment through the empty constructor.
     */
    public ShareBackupFragment(String folderPath, String folderName, boolean isReadOnlyFolder) {
        this.readOnlyFolder = isReadOnlyFolder;
        this.folderPath = folderPath;
        this.folderName = folderName;
    }

    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.folderPath = savedInstanceState.getString("folder_path");
            this.folderName = savedInstanceState.getString("folder_name");
            this.readOnlyFolder = savedInstanceState.getBoolean("isReadOnlyFolder");
            sharedParams = savedInstanceState.getBundle("params");
        } else {
            sharedParams = new Bundle();
            sharedParams.putBoolean("expirationEnabled", true);
            sharedParams.putInt("expirationValue", 3);
            sharedParams.putBoolean("usageEnabled", false);
            sharedParams.putInt("usageValue", 3);
            int approval = ShareOptions.APPROVAL_REQUIRED;
            sharedParams.putInt("requireApproval", 1);
        }

        return new ShareLinkDialog(this, this.getActivity());
    }

    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
