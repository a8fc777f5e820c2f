package unnamed;

final class ShowDialogTask2 implements Runnable {
    private CustomAlertBuilder dialog;

    ShowDialogTask2(CustomAlertBuilder alertBuilder) {
        this.dialog = alertBuilder;
    }

    @Override
    public final void run() {
        // Wrapping show in a Runnable lets it be posted and run later.
        dialog.show();
    }
}
