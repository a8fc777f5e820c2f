/*
 * Click handler in the share dialog that copies sharing details for the dialog's folder, then logs
 * the action and closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

final class CopyClickListener implements View.OnClickListener
{
  final ShareLinkDialog owner;

  CopyClickListener(ShareLinkDialog owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void onClick(View view)
  {
      Context context = this.owner.getContext();
      SyncFolder folder = SyncController.getInstance().findFolderByPath(this.owner.shareInfo.folderPath);
      // If the folder is unknown, or has neither a secret nor managed set, nothing happens and the
      // dialog stays open.
      if (folder != null && (folder.secret != null || folder.managed)) {
          // Unmanaged folders with copy_key on are copied by ShareTextCopier on the main looper.
          // All other folders request a "copy" share with a clipboard listener.
          if (!folder.managed && AppSettings.getBoolean("copy_key", false)) {
              new Handler(context.getMainLooper()).post(new ShareTextCopier(this, context, folder));
          } else {
              ShareLinkDialog.shareFolder(this.owner, "copy", true, new ClipboardResultListener(context));
          }
          UsageStats.logFolderEvent(this.owner.folder, FolderEvent.SHARE, "Copy");
          this.owner.dismiss();
      }
  }
}
