/*
 * Adds one folder to several master devices at once, then replies under the same code 102 as the
 * single-device task, with error_code and the refreshed folder list.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class AddFolderToMasterDevicesTask extends CoreRequest
{
  private DeviceEntry[] devices;
  private FolderId folderId;

  AddFolderToMasterDevicesTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, DeviceEntry[] paramArrayOfDeviceEntry, FolderId paramFolderId)
  {
    super(paramServiceCommandExecutor, 102, paramMessenger);
    this.devices = paramArrayOfDeviceEntry;
    this.folderId = paramFolderId;
  }

  @Override
  public final void execute()
  {
    // Collects each DeviceEntry's id in the array's order; a null devices array would throw here
    // before the core is called.
    String[] arrayOfString = new String[this.devices.length];
    for (int i = 0; i < this.devices.length; i++)
    {
      arrayOfString[i] = this.devices[i].id;
    }

    uSyncLib.addFolderToMasterDevices(this.folderId.value(), arrayOfString);

    // error_code is always sent as 0 from this task, and result as true.
    int errorCode = 0;

    this.extras.putInt("error_code", errorCode);
    putFolders(uSyncLib.getFolders());
    this.extras.putBoolean("result", true);
  }
}
