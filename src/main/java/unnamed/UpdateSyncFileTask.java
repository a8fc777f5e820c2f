package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.service.uSyncLib;

/**
 * Updates one file's sync state in the core and replies under code 117 with the request id, the
 * name asked for, and the returned entry.
 */
final class UpdateSyncFileTask extends CoreRequest
{
  private FolderId folderId;
  private String name;
  private boolean force;

  UpdateSyncFileTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, int paramInt, FolderId paramFolderId, String paramString, boolean paramBoolean)
  {
    super(paramServiceCommandExecutor, 117, paramMessenger, paramInt);
    this.folderId = paramFolderId;
    this.name = paramString;
    this.force = paramBoolean;
  }

  @Override
  public final void execute()
  {
    SyncEntry localSyncEntry = uSyncLib.updateSyncFile(this.folderId, this.name, this.force);
    // Echoing the name lets the client match the reply even if the returned entry is null.
    this.extras.putString("name", this.name);
    this.extras.putParcelable("file", localSyncEntry);
  }
}
