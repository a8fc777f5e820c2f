package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 136 with the core's master folder device list, the same reply
 * GetMasterFolderDevicesRefreshTask gives.
 */
final class GetMasterFolderDevicesTask extends CoreRequest
{
  GetMasterFolderDevicesTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 136, paramMessenger);
  }

  @Override
  public final void execute()
  {
    putDevices(uSyncLib.getMasterFolderDevices());
  }
}
