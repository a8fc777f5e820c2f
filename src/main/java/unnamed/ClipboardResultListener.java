/*
 * Receives a task's string result and posts a ClipboardCopyRunnable to the main looper, so the
 * clipboard write and the toast run on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

final class ClipboardResultListener implements TaskCallback
{
    final Context context;

    ClipboardResultListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onComplete(TaskState result, Object value)
    {
        // A null result means there is nothing to copy, so nothing is posted.
        if (value == null)
        {
            return;
        }
        final String text = (String)value;
        Handler handler = new Handler(context.getMainLooper());

        handler.post(new ClipboardCopyRunnable(this, text));
    }
}
