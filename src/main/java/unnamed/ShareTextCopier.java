package unnamed;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Puts the string ShareLinkDialog.getLinkSecret yields for the folder on the clipboard, then shows a
 * toast.
 */
final class ShareTextCopier implements Runnable
{
	private CopyClickListener owner;
	private Context context;
	private SyncFolder folder;

	ShareTextCopier(CopyClickListener listener, Context context, SyncFolder folder)
	{
		owner = listener;
		this.context = context;
		this.folder = folder;
	}

	@Override
	public final void run()
	{
		((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(ShareLinkDialog.getLinkSecret(owner.owner, folder));
		Dialogs.showShortRes(context, 2131099956);
	}
}
