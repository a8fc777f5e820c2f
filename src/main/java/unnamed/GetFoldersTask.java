package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 101 with the core's current folder list and result always true.
 */
final class GetFoldersTask extends CoreRequest
{
  GetFoldersTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 101, paramMessenger);
  }

  @Override
  public final void execute()
  {
    putFolders(uSyncLib.getFolders());

    this.extras.putBoolean("result", true);
  }
}
