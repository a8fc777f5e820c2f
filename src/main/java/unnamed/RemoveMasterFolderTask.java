package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Removes a master folder from all devices, then replies under code 150 with result true and the
 * refreshed folder list.
 */
final class RemoveMasterFolderTask extends CoreRequest
{
  private long folderKey;

  RemoveMasterFolderTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, long paramLong)
  {
    super(paramServiceCommandExecutor, 150, paramMessenger);
    this.folderKey = paramLong;
  }

  @Override
  public final void execute()
  {
    uSyncLib.removeMasterFolderFromAllDevices(this.folderKey);

    // Set to true before and whatever the removal did; no error code is sent.
    this.extras.putBoolean("result", true);
    putFolders(uSyncLib.getFolders());
  }
}
