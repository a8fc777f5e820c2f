package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.uSyncLib;

/**
 * Reads the peers of one folder from the core and replies under code 145 with them as the
 * folder_peers array.
 */
final class GetFolderPeersTask extends CoreRequest
{
  private FolderId folderId;

  GetFolderPeersTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, FolderId paramFolderId)
  {
    super(paramServiceCommandExecutor, 145, paramMessenger);
    this.folderId = paramFolderId;
  }

  @Override
  public final void execute()
  {
    FolderPeerEntry[] folderPeers = uSyncLib.getFolderPeers(this.folderId);
    this.extras.putParcelableArray("folder_peers", folderPeers);
  }
}
