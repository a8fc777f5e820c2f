/*
 * Completion callback for the copy-link share. It posts the returned link string to the context's
 * main looper, where CopyToClipboardRunnable writes it to the clipboard.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

final class CopyKeyCallback implements TaskCallback {
    final Context context;
    final ShareBackupDialog dialog;

    CopyKeyCallback(ShareBackupDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onComplete(TaskState result, Object linkRes) {
        String link = (String) linkRes;
        Handler handler = new Handler(this.context.getMainLooper());
        handler.post(new CopyToClipboardRunnable(this, link));
    }
}
