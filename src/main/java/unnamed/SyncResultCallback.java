/*
 * Handles the integer result of a sync request. Positive codes queue a
 * SyncResultErrorMessageAction; code 200 also reopens the add dialog in create mode for the same
 * path and name. Zero or negative codes show the link error.
 */
package unnamed;

public final class SyncResultCallback implements TaskCallback {
    private String folderPath;
    private String folderName;
    private boolean createOnly;

    public SyncResultCallback(String folderPath, String folderName) {
        super();

        this.folderPath = folderPath;
        this.folderName = folderName;
        // Always true, so openAddFolder opens in create mode.
        this.createOnly = true;
    }

    @Override
    public final void onComplete(TaskState state, Object result) {
        Integer code = (Integer) result;
        if (code.intValue() > 0) {
            PendingMessageQueue.getInstance().enqueue(new SyncResultErrorMessageAction(code));
            if (code.intValue() == 200) {
                SyncUIController.openAddFolder(this.folderPath, this.folderName, this.createOnly);
            }
        } else {
            SyncUIController.showLinkError();
        }
    }
}
