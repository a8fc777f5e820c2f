/*
 * Opens StoragesFragment for a result with request code 0 and EXTRA_SKIP_DIALOG set. The picked
 * folder is read back in AddFolderDialogFragment.onActivityResult.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.utils.Utils;

final class OpenFolderPickerListener implements View.OnClickListener {
    private AddFolderDialogFragment fragment;

    OpenFolderPickerListener(AddFolderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Utils.startFragmentForResult(this.fragment, StoragesFragment.class, 0,
                new SerializedPair[]{new SerializedPair("EXTRA_SKIP_DIALOG", Boolean.valueOf(true))});
    }
}
