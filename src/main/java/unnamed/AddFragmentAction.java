/*
 * Builds an AddFolderDialogFragment for a folder under the download path and adds it to the
 * performing activity. The constructor only stores the values. perform resolves the file path,
 * packs the values into the fragment's arguments bundle and commits a transaction that tolerates
 * state loss.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

final class AddFragmentAction extends ActivityAction {
    private String path;
    private String secret;
    private boolean useMobileProxy;

    AddFragmentAction(String str, String str2, boolean z) {
        this.path = str;
        this.secret = str2;
        this.useMobileProxy = z;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        // A null path means the download folder itself. Any other path is resolved relative to it,
        // so "docs" becomes the download path plus "/docs".
        File file = this.path == null ? new File(AppSettings.getDownloadPath()) : new File(AppSettings.getDownloadPath(), this.path);
        DialogFragment addFolderDialogFragment = new AddFolderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", file.getPath());
        bundle.putString("secret", this.secret);
        // The secret field is shown only when no secret was supplied.
        bundle.putBoolean("show_secret", this.secret == null);
        bundle.putBoolean("key_use_mobile_proxy", this.useMobileProxy);
        addFolderDialogFragment.setArguments(bundle);
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(addFolderDialogFragment, "missiles");
        // The commit goes through even after the activity has saved its state, but the fragment is
        // then not restored with it.
        beginTransaction.commitAllowingStateLoss();
    }
}
