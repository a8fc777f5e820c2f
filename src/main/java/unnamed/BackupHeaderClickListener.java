/*
 * Reacts to a click on a camera backup header by opening the backup dialog for the header's
 * delegate target, then closing that target's folder fragment.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.engagement.backup.CameraBackupHeader;

public final class BackupHeaderClickListener implements View.OnClickListener {
  private CameraBackupHeader header;

  public BackupHeaderClickListener(CameraBackupHeader header) {
    this.header = header;
  }

  /**
   * opens the backup dialog for the header's target
   */
  @Override
  public final void onClick(View view) {
    // A header with no delegate ignores the click.
    if (CameraBackupHeader.getDelegate(this.header) != null) {
      BackupTarget target = CameraBackupHeader.getDelegate(this.header);
      SyncUIController.getInstance().openBackupDialog(target.key, true);
      PredefinedFoldersFragment.close(target.folder);
    }
  }
}
