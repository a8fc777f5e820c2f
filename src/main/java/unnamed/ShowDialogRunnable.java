/*
 * Runnable that shows a prepared CustomAlertBuilder; AddFolderDialogFragment posts it to the main
 * looper.
 */
package unnamed;

final class ShowDialogRunnable implements Runnable {
    private CustomAlertBuilder dialog;

    ShowDialogRunnable(CustomAlertBuilder dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
