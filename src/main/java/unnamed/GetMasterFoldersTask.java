package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.MasterFolderEntry;
import com.brinodex.sync.service.uSyncLib;

final class GetMasterFoldersTask extends CoreRequest
{
  GetMasterFoldersTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger)
  {
    super(paramServiceCommandExecutor, 134, paramMessenger);
  }

  @Override
  public final void execute()
  {
    MasterFolderEntry[] masterFolders = uSyncLib.getMasterFolders();
    // Stores the count in the service's shutdownStepSeconds as a side effect, as putFolders does.
    // A null array would throw here before anything is sent.
    this.executor.service.shutdownStepSeconds = masterFolders.length;
    this.extras.putParcelableArray("folders", masterFolders);
    // config_loaded reports the current flag; nothing in this call sets it.
    this.extras.putBoolean("config_loaded", this.executor.service.configLoaded);
  }
}
