/*
 * Runs on the main thread once the QR link is ready. It shows the QR code dialog for the folder
 * and then logs a QR share event.
 */
package unnamed;

final class ShowQrRunnable implements Runnable
{
	private QrResultListener listener;
	private String text;
	
	ShowQrRunnable(QrResultListener resultListener, String text)
	{
		listener = resultListener;
		this.text = text;
	}
	
	@Override
	public final void run()
	{
		// Restore the approval setting that was replaced for the QR export
		ShareBackupFragment.sharedParams.putInt("requireApproval", listener.approvalState);
		// The text received here is the link that the QR dialog encodes, tagged showqr.
		new QrCodeDialogFragment(listener.parent.owner.shareInfo.folderName, text).show(listener.parent.owner.shareInfo.getActivity().getFragmentManager(), "showqr");
		UsageStats.logFolderEvent(listener.parent.owner.folder, FolderEvent.SHARE, "QR");
	}
}
