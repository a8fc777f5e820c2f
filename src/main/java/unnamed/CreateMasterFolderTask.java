/*
 * Asks the core to create a master folder and replies under code 142 with its error code and the
 * refreshed folder list.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

final class CreateMasterFolderTask extends CoreRequest
{
  private String name;

  CreateMasterFolderTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, String paramString)
  {
    super(paramServiceCommandExecutor, 142, paramMessenger);
    this.name = paramString;
  }

  @Override
  public final void execute()
  {
    // A null name sends false with a null name; any non-null name, even an empty one, sends true.
    int errorCode = uSyncLib.createMasterFolder(this.name != null, this.name);
    this.extras.putInt("error_code", errorCode);
    putFolders(uSyncLib.getFolders());
    this.extras.putBoolean("result", true);
  }
}
