/*
 * Logs a LINK device event, puts the fragment's masterKey on the system clipboard as plain text,
 * then shows a long message from a string resource.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class CopyKeyRunnable implements Runnable
{
	private CopyKeyClickListener clickListener;
	private Context context;
	
    CopyKeyRunnable(CopyKeyClickListener clickListener,Context ctx)
    {
    	this.clickListener = clickListener;
    	this.context = ctx;
    }

    @Override
    public final void run()
    {
        UsageStats.logDeviceEvent(DeviceEvent.LINK, "Key");

        ClipboardManager clipboard = 
        		(ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        
        // masterKey is read through the listener when the runnable runs, so it copies whatever
        // renderKey last stored in the fragment.
        ClipData clip = ClipData.newPlainText("My devices key",clickListener.fragment.masterKey);
        clipboard.setPrimaryClip(clip);

        Dialogs.showLongRes(this.context, 2131099956);
    }
}
