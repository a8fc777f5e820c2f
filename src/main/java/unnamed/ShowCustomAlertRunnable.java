/*
 * Calls show on the given CustomAlertBuilder when run, so showing can be posted to a message
 * queue.
 */
package unnamed;

final class ShowCustomAlertRunnable implements Runnable {
    private CustomAlertBuilder dialog;

    ShowCustomAlertRunnable(CustomAlertBuilder alertBuilder) {
        this.dialog = alertBuilder;
    }

    @Override
    public final void run() {
        dialog.show();
    }
}
