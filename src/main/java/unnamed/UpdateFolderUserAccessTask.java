package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

/**
 * Changes one user's access type on a folder under code 144. Unlike most tasks here, result
 * carries the core's own boolean instead of always true.
 */
final class UpdateFolderUserAccessTask extends CoreRequest
{
  private FolderId folderId;
  private String userId;
  private int accessType;

  UpdateFolderUserAccessTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId, String paramString, int paramInt)
  {
    super(paramServiceCommandExecutor, 144, paramMessenger);
    this.folderId = paramFolderId;
    this.userId = paramString;
    this.accessType = paramInt;
  }

  @Override
  public final void execute()
  {
    boolean result = uSyncLib.updateFolderUserAccessType(this.folderId, this.userId, this.accessType);
    this.extras.putBoolean("result", result);
  }
}
