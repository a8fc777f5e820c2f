/*
 * Service request with code 101 that removes one folder through uSyncLib, deleting its data when
 * asked. It stores the boolean outcome under "result" in the inherited extras and attaches the
 * folder list read after the removal.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class RemoveFolderTask extends CoreRequest
{
  private int token;
  private FolderId folderId;
  private boolean deleteData;

  RemoveFolderTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, int paramInt, FolderId paramFolderId, boolean paramBoolean)
  {
    super(paramServiceCommandExecutor, 101, paramMessenger);
    this.token = paramInt;
    this.folderId = paramFolderId;
    this.deleteData = paramBoolean;
  }

  @Override
  public final void execute()
  {
    StorageType.fromValue(this.token);

  	boolean result = uSyncLib.removeFolder(this.folderId, this.deleteData);

    this.extras.putBoolean("result", result);
    putFolders(uSyncLib.getFolders());
  }
}
