package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

/**
 * Refuses a pending access request from one user on a folder and replies with the refreshed
 * request list under code 128, the same code AllowRequestTask and GetRequestsTask reply with.
 */
final class DenyRequestTask extends CoreRequest
{
  private FolderId folderId;
  private String userId;

  DenyRequestTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId, String paramString)
  {
    super(paramServiceCommandExecutor, 128, paramMessenger);
    this.folderId = paramFolderId;
    this.userId = paramString;
  }

  @Override
  public final void execute()
  {
    uSyncLib.denyRequest(this.folderId, this.userId);
    putRequests(uSyncLib.getRequests());
  }
}
