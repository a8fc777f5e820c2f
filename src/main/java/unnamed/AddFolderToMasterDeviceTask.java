/*
 * Asks the core to add a path to a master folder on a device, then replies with the core's error
 * code and the refreshed folder list under request code 102.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

final class AddFolderToMasterDeviceTask extends CoreRequest
{
  private long folderKey;
  private String path;
  private boolean recursive;

  AddFolderToMasterDeviceTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, long paramLong, String paramString, boolean paramBoolean)
  {
    super(paramServiceCommandExecutor, 102, paramMessenger);
    this.folderKey = paramLong;
    this.path = paramString;
    this.recursive = paramBoolean;
  }

  @Override
  public final void execute()
  {
    // The core's code goes out as error_code; result below is set to true whatever that code is,
    // so receivers must read error_code to detect failure.
    int errorCode = uSyncLib.addFolderToMasterDevice(this.folderKey, this.path, this.recursive);

    this.extras.putInt("error_code", errorCode);
    putFolders(uSyncLib.getFolders());
    this.extras.putBoolean("result", true);
  }
}
