/*
 * Remove button handler that asks for confirmation in a cancelable dialog before the folder is
 * removed.
 */
package unnamed;

import android.text.Html;
import android.view.View;

final class RemoveFolderClickListener implements View.OnClickListener {
    final BackupViewFragment fragment;

    RemoveFolderClickListener(BackupViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this.fragment.getActivity());
        customAlertBuilder.setTitleRes(R.string.remove_folder);
        // The folder path is placed into the remove_backup_folder string, and the result is parsed
        // as HTML.
        customAlertBuilder.setMessageText(Html.fromHtml(String.format(this.fragment.getString(R.string.remove_backup_folder), new Object[]{this.fragment.folderEntry.folderPath})));
        // Only the confirm button removes, through ConfirmRemoveListener; cancel does nothing.
        customAlertBuilder.setConfirmButton(R.string.remove_folder, new ConfirmRemoveListener(this));

        customAlertBuilder.setNegativeButton(R.string.cancel, new NoOpListener());
        customAlertBuilder.setCancelable(true);
        customAlertBuilder.show();
    }
}
