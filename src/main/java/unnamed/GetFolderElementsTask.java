/*
 * Fetches one page of entries under a path in a folder and replies under code 116. The reply
 * carries the folder and path, the elements, and the same position and count it was given.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.SyncEntryLight;
import com.brinodex.sync.service.uSyncLib;

final class GetFolderElementsTask extends CoreRequest
{
  private FolderId folderId;
  private String path;
  private boolean recursive;
  private int position;
  private int count;

  GetFolderElementsTask(ServiceCommandExecutor paramServiceCommandExecutor, Messenger paramMessenger, int paramInt1, FolderId paramFolderId, String paramString, boolean paramBoolean, int paramInt2, int paramInt3)
  {
    // This constructor also takes a request id, so a client with several pages in flight can tell
    // the replies apart.
    super(paramServiceCommandExecutor, 116, paramMessenger, paramInt1);
    this.folderId = paramFolderId;
    this.path = paramString;
    this.recursive = paramBoolean;
    this.position = paramInt2;
    this.count = paramInt3;
  }

  @Override
  public final void execute()
  {
    SyncEntryLight[] folderElementsName = uSyncLib.getFolderElementsName(this.folderId, this.path, this.recursive, this.position, this.count);
    putFolderAndNode(this.folderId, this.path);
    // Echoing position and count, such as 40 and 20, lets the client place the page without
    // keeping its own record of the request.
    this.extras.putInt("position", this.position);
    this.extras.putInt("count", this.count);
    this.extras.putParcelableArray("elements", folderElementsName);
  }
}
