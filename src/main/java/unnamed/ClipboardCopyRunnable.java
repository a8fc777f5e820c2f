/*
 * Copies a string to the system clipboard and then shows a short confirmation toast;
 * ClipboardResultListener posts it to the main looper.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;

final class ClipboardCopyRunnable implements Runnable
{
	private ClipboardResultListener owner;
	private String text;
	
	ClipboardCopyRunnable(ClipboardResultListener whom, String value)
	{
		owner = whom;
		text = value;
	}
	
	@Override
	public final void run()
	{
		((ClipboardManager)owner.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		Dialogs.showShortRes(owner.context, 2131099980);
	}
}
