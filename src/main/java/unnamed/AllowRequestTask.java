/*
 * Grants a pending access request for one user on a folder at the given access type, then replies
 * with the refreshed request list. Uses reply code 128, as do DenyRequestTask and GetRequestsTask.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class AllowRequestTask extends CoreRequest
{
  private FolderId folderId;
  private String userId;
  private int accessType;

  AllowRequestTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId, String paramString, int paramInt)
  {
    super(paramServiceCommandExecutor, 128, paramMessenger);
    this.folderId = paramFolderId;
    this.userId = paramString;
    this.accessType = paramInt;
  }

  @Override
  public final void execute()
  {
    uSyncLib.allowRequest(this.folderId, this.userId, this.accessType);
    putRequests(uSyncLib.getRequests());
  }
}
