package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

/**
 * Replies under code 149 with whether a license is held and its type string, result always true.
 */
final class GetLicenseTask extends CoreRequest
{
  GetLicenseTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 149, paramMessenger);
  }

  @Override
  public final void execute()
  {
    this.extras.putBoolean("license", uSyncLib.hasLicense());
    this.extras.putString("license_type", uSyncLib.getLicenceTypeStr());

    this.extras.putBoolean("result", true);
  }
}
