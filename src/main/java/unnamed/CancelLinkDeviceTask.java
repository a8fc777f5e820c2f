/*
 * Cancels a device link in progress and replies under code 153 with the refreshed list of master
 * folder devices.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

final class CancelLinkDeviceTask extends CoreRequest
{
  CancelLinkDeviceTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 153, paramMessenger);
  }

  @Override
  public final void execute()
  {
    uSyncLib.cancelLinkDevice();

    putDevices(uSyncLib.getMasterFolderDevices());
  }
}
