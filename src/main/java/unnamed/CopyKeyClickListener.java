/*
 * Click handler for the shown key: it takes the fragment's activity as context and posts a
 * CopyKeyRunnable to that context's main looper, so the copy runs as a later main-thread message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

final class CopyKeyClickListener implements View.OnClickListener
{
    final ShowMasterKeyFragment fragment;

    CopyKeyClickListener(ShowMasterKeyFragment fragment)
    {
    	this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
		Context ctx = fragment.getActivity();
		Runnable run = new CopyKeyRunnable(this,ctx);
		
        new Handler(ctx.getMainLooper()).post(run);
    }
}
