package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.service.uSyncLib;

/**
 * Reads the users of one folder from the core and replies under code 143 with them as the
 * folder_users array.
 */
final class GetFolderUsersTask extends CoreRequest
{
  private FolderId folderId;

  GetFolderUsersTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId)
  {
    super(paramServiceCommandExecutor, 143, paramMessenger);
    this.folderId = paramFolderId;
  }

  @Override
  public final void execute()
  {
    FolderUserEntry[] folderUsers = uSyncLib.getFolderUsers(this.folderId);
    this.extras.putParcelableArray("folder_users", folderUsers);
  }
}
