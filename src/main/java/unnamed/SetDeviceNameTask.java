package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Sets the device name in the core, then replies under code 146 with result true, the new identity
 * and the master folder device list.
 */
final class SetDeviceNameTask extends CoreRequest
{
  private String deviceName;

  SetDeviceNameTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, String paramString)
  {
    super(paramServiceCommandExecutor, 146, paramMessenger);
    this.deviceName = paramString;
  }

  @Override
  public final void execute()
  {
    uSyncLib.setDeviceName(this.deviceName);

    this.extras.putBoolean("result", true);


    // Needs at least three elements, read as name, device and fingerprint; a shorter array throws
    // after result is already set.
    String[] deviceIdentity = uSyncLib.getIdentity();
    this.extras.putString("name", deviceIdentity[0]);
    this.extras.putString("device", deviceIdentity[1]);
    this.extras.putString("fingerprint", deviceIdentity[2]);

    putDevices(uSyncLib.getMasterFolderDevices());
  }
}
