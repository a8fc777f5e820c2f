/*
 * Runs on the main thread. It puts the share link on the clipboard, shows a short confirmation
 * message and records a COPY_LINK share on the owning dialog's fragment.
 */
package unnamed;

import android.text.ClipboardManager;

final class CopyToClipboardRunnable implements Runnable {
    private String text;
    private CopyKeyCallback callbackOwner;

    CopyToClipboardRunnable(CopyKeyCallback callbackOwner, String t) {
        this.callbackOwner = callbackOwner;
        this.text = t;
    }

    public final void run() {
        ClipboardManager clipboard = (ClipboardManager) callbackOwner.context
            .getSystemService("clipboard");
        clipboard.setText(text);
        Dialogs.showShortRes(callbackOwner.context, 2131099980);
        callbackOwner.dialog.fragment.reportShare(ShareAction.COPY_LINK);
    }
}
