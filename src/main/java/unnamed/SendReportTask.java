/*
 * Background task that submits the issue report built from the help fragment's fields. It shows a
 * progress dialog before starting and runs the submission on a worker thread, blocking that thread
 * until it finishes. Afterwards it hides the progress and closes the fragment whatever the
 * outcome.
 */
package unnamed;

import android.os.AsyncTask;

import com.brinodex.sync.utils.IPUtils;

final class SendReportTask extends AsyncTask
{
	private HelpFragment owner;

	private SendReportTask(HelpFragment paramReportIssueFragment)
	{
		this.owner = paramReportIssueFragment;
	}

	SendReportTask(HelpFragment paramReportIssueFragment, byte unused)
	{
		this(paramReportIssueFragment);
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return sendReport();
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		Void localVoid = (Void)paramObject;
		Dialogs.hideProgress();
		this.owner.closeFragment();
		super.onPostExecute(localVoid);
	}

	private Void sendReport()
	{
		String str = HelpFragment.TAG;
		try
		{
			// Submission is only attempted with a Wi-Fi or mobile connection. Otherwise nothing is
			// sent, but onPostExecute still closes the fragment.
			if ((IPUtils.wifiIsConnected(this.owner.getActivity().getApplicationContext())) || (IPUtils.mobileIsConnected(this.owner.getActivity().getApplicationContext())))
				try
				{
					// With no core bridge on the controller, nothing is submitted and
					// Tasks.forResult(null) is waited on instead. Otherwise get() blocks on the
					// submitted SyncNodeTask built from the fields read below.
					SyncController controller = SyncController.getInstance();
					String email = this.owner.email;
					String message = this.owner.message;
					int kind = this.owner.issueKind;
					boolean includeLogs = this.owner.includeLogs;
					(controller.coreBridge == null ? Tasks.forResult(null) : controller.coreBridge.submitTask(new SyncNodeTask(email, message, kind, includeLogs), null, false)).get();
				}
				catch (InterruptedException localInterruptedException)
				{
					String str4 = HelpFragment.TAG;
					localInterruptedException.getMessage();
				}
				catch (Exception localException2)
				{
					localException2.printStackTrace();
				}
			else
			{
				String str1 = HelpFragment.TAG;
			}
		}
		catch (Exception localException1)
		{
			String str3 = HelpFragment.TAG;
			new StringBuilder("[SendReportAsyncTask] error").append(localException1.getMessage());
		}
		return null;
	}

	@Override
	protected final void onPreExecute()
	{
		Dialogs.showProgressWithTitle(this.owner.getActivity(), null, this.owner.getString(R.string.message_reporting_issue));
		super.onPreExecute();
	}
}
