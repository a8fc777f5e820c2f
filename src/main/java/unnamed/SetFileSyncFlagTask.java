package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

/**
 * Sets or clears the sync flag of one file path in a folder under code 106; execute adds no extras
 * of its own, so the reply reports no outcome.
 */
final class SetFileSyncFlagTask extends CoreRequest
{
  private FolderId folderId;
  private String path;
  private boolean download;

  SetFileSyncFlagTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId, String paramString, boolean paramBoolean)
  {
    super(paramServiceCommandExecutor, 106, paramMessenger);
    this.folderId = paramFolderId;
    this.path = paramString;
    this.download = paramBoolean;
  }

  @Override
  public final void execute()
  {
    new StringBuilder("selectFileForDownload ").append(this.folderId).append(" ").append(this.path).append(" ").append(this.download);
    // download is passed through unchanged as the flag value.
    uSyncLib.setFileSyncFlag(this.folderId, this.path, this.download);
  }
}
