/*
 * Screen for reporting an issue. It collects an e-mail address, a message and an issue kind, and
 * keeps them across recreation through the saved state bundle. On the send menu item it either
 * runs a debug command or asks whether to attach logs. IssueKindClickListener and
 * IssueKindSelectListener write issueKind and kindLabel. ReportConfirmListener and SendReportTask
 * read email, message, issueKind and includeLogs from this fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.sync.utils.Utils;

public class HelpFragment extends BaseSyncFragment
{
	public static final String TAG = Utils.getTag("ReportIssueFragment");
	private EditText emailField;
	private EditText messageField;
	TextView kindLabel;
	boolean includeLogs = false;
	String email = null;
	String message = null;
	/**
	 * Index into the issue_kind_list string array, or -1 while no kind has been chosen. The label
	 * is only filled from the array when the value is not -1.
	 */
	int issueKind = -1;

	@Override
	public void onSaveInstanceState(Bundle paramBundle)
	{
		super.onSaveInstanceState(paramBundle);
		paramBundle.putString("issue_email", this.emailField.getText().toString());
		paramBundle.putInt("issue_kind", this.issueKind);
		paramBundle.putString("issue_message", this.messageField.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(R.layout.fragment_report_issue, paramViewGroup, false);
		this.emailField = ((EditText)localView.findViewById(R.id.issue_email));
		this.messageField = ((EditText)localView.findViewById(R.id.issue_message));
		this.kindLabel = ((TextView)localView.findViewById(R.id.issue_kind));
		// A non-null bundle means the fragment is being recreated, so the typed values are
		// restored instead of prefilling the e-mail with the user's address.
		if (paramBundle != null)
		{
			this.emailField.setText(paramBundle.getString("issue_email"));
			this.issueKind = paramBundle.getInt("issue_kind");
			if (this.issueKind != -1)
				this.kindLabel.setText(getActivity().getResources().getStringArray(R.array.issue_kind_list)[this.issueKind]);
			this.messageField.setText(paramBundle.getString("issue_message"));
		}
		else
		{
			this.emailField.setText(Utils.getUserEmail());
		}
		this.kindLabel.setOnClickListener(new IssueKindClickListener(this));
		return localView;
	}

	@Override
	public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater)
	{
		super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
		paramMenuInflater.inflate(R.menu.menu_send, paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem)
	{
		switch (paramMenuItem.getItemId())
		{
		case R.id.menu_send:
			this.email = this.emailField.getText().toString();
			// The e-mail field doubles as an entry point for debug commands
			if (DebugMenu.handleCommand(this.email))
			{
				Toast.makeText(getActivity(), "Debug action completed", 0).show();
			}
			else
			{
				// email and message are copied into fields here because the confirm listener and
				// the background task read them later from this fragment, not from the views.
				this.message = this.messageField.getText().toString();
				DialogInterface.OnClickListener local1 = new ReportConfirmListener(this);
				new CustomAlertBuilder(getActivity()).setTitleRes(R.string.dialog_title_send_report).setMessageRes(R.string.dialog_message_send_report).setPositiveButton(R.string.action_ok, local1).setNegativeButton(R.string.dialog_no_send_report, local1).show();
			}
			break;
		}
		return super.onOptionsItemSelected(paramMenuItem);
	}

	@Override
	public final String getLogTag()
	{
		return TAG;
	}
}
