package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.FolderEntryResult;

/**
 * Renames a folder through the core and replies under code 151 with the error code, the refreshed
 * folder list and result true.
 */
final class RenameFolderTask extends CoreRequest
{
  private long folderKey;
  private String newName;

  RenameFolderTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, long paramLong, String paramString)
  {
    super(paramServiceCommandExecutor, 151, paramMessenger);
    this.folderKey = paramLong;
    this.newName = paramString;
  }

  @Override
  public final void execute()
  {
    FolderEntryResult folderEntry = uSyncLib.renameFolder(this.folderKey, this.newName);

    // The error code comes from the returned FolderEntryResult; a null result would throw here
    // before any extra is set.
    this.extras.putInt("error_code", folderEntry.errorCode);
    putFolders(uSyncLib.getFolders());
    this.extras.putBoolean("result", true);
  }
}
