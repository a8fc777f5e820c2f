/*
 * Pause/resume button handler. A paused folder is started, otherwise it is stopped, and the
 * button's text and icon refresh at once rather than on the next timer tick.
 */
package unnamed;

import android.view.View;

final class ToggleSyncClickListener implements View.OnClickListener {
    private BackupViewFragment fragment;

    ToggleSyncClickListener(BackupViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.folderEntry.paused) {
            this.fragment.folderEntry.startSync();
        } else {
            this.fragment.folderEntry.stopSync();
        }
        this.fragment.updateToggleButton();
    }
}
