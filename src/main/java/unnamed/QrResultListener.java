/*
 * Takes the link produced by the QR share task and posts a ShowQrRunnable to the main looper. That
 * runnable shows the QR dialog and restores the saved approval setting.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

final class QrResultListener implements TaskCallback
{
    final QrClickListener parent;
    /**
     * The requireApproval value from before the QR export, kept for ShowQrRunnable to write back.
     */
    final int approvalState;
    private Context context;

    QrResultListener(QrClickListener parent, Context context, int approvalState)
    {
        this.parent = parent;
        this.context = context;
        this.approvalState = approvalState;
    }

    @Override
    public final void onComplete(TaskState result, Object value)
    {
        final String link = (String)value;
        Handler handler = new Handler(context.getMainLooper());

        handler.post(new ShowQrRunnable(this, link));
    }
}
