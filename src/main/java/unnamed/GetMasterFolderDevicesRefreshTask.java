package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 136 with the master folder device list; the body and code match
 * GetMasterFolderDevicesTask, so replies can't be told apart.
 */
final class GetMasterFolderDevicesRefreshTask extends CoreRequest
{
  GetMasterFolderDevicesRefreshTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 136, paramMessenger);
  }

  @Override
  public final void execute()
  {
    putDevices(uSyncLib.getMasterFolderDevices());
  }
}
