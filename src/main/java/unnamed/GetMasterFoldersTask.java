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
    // Stores the count on the shared configLoaded object as a side effect. A null array would
    // throw here before anything is sent.
    this.service.configLoaded.masterFolderCount = masterFolders.length;
    this.extras.putParcelableArray("folders", masterFolders);
    // config_loaded reports the current flag; nothing in this call sets it.
    this.extras.putBoolean("config_loaded", this.service.configLoaded.loaded);
  }
}
