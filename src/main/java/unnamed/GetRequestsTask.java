package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 128 with the core's pending access requests.
 */
final class GetRequestsTask extends CoreRequest
{
  GetRequestsTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 128, paramMessenger);
  }

  @Override
  public final void execute()
  {
    putRequests(uSyncLib.getRequests());
  }
}
