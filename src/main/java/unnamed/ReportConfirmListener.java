/*
 * Shared by both buttons of the send-report dialog. -1 sets includeLogs to true. -2 sets it to
 * false and returns early when both email and message are empty. Any other value sends with
 * includeLogs unchanged. Every path that does not return starts a SendReportTask.
 */
package unnamed;

import android.content.DialogInterface;

final class ReportConfirmListener
	implements DialogInterface.OnClickListener
{
	private HelpFragment owner;

	ReportConfirmListener(HelpFragment paramReportIssueFragment)
	{
		this.owner = paramReportIssueFragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		switch (paramInt)
		{
		case -2:
			this.owner.includeLogs = false;
			// Without logs the report is only sent when there is something to send
			if (((this.owner.email == null) || (this.owner.email.length() == 0)) && ((this.owner.message == null) || (this.owner.message.length() == 0)))
				return;
			break;
		case -1:
			this.owner.includeLogs = true;
			break;
		default:
			break;
		}
		new SendReportTask(this.owner, (byte)0).execute(new Void[0]);
	}
}
