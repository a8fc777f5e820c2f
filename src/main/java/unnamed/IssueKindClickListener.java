/*
 * Opens a dialog listing the issue_kind_list strings when the kind label is tapped.
 * IssueKindSelectListener handles the chosen index and reaches the fragment through this
 * listener's owner field.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class IssueKindClickListener
	implements View.OnClickListener
{
	final HelpFragment owner;

	IssueKindClickListener(HelpFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
		builder.setTitle(R.string.title_issue_kind);
		builder.setItems(R.array.issue_kind_list, new IssueKindSelectListener(this));
		builder.show();
	}
}
