/*
 * Routes an Integer result code. A positive code queues an error message, and zero or below shows
 * the link error.
 */
package unnamed;

final class ErrorCodeListener implements TaskCallback {
    @Override
    public final void onComplete(TaskState taskState, Object obj) {
        int intValue = ((Integer) obj).intValue();
        if (intValue > 0) {
            PendingMessageQueue.getInstance().enqueue(new ErrorMessageAction(intValue));
        } else {
            SyncUIController.showLinkError();
        }
    }
}
