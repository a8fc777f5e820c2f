/*
 * Debug menu entry that queues an ActionChooserDialog on PendingMessageQueue, to be performed
 * later with an activity.
 */
package unnamed;

final class ShowActionDialogItem extends DebugMenuItem {
	ShowActionDialogItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		PendingMessageQueue.getInstance().enqueue(new ActionChooserDialog());
	}
}
