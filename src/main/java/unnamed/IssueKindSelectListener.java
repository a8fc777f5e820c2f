/*
 * Stores the index picked in the issue kind dialog on the report fragment, and shows the matching
 * issue_kind_list string in its kind label.
 */
package unnamed;

import android.content.DialogInterface;

final class IssueKindSelectListener
	implements DialogInterface.OnClickListener
{
	private IssueKindClickListener owner;

	IssueKindSelectListener(IssueKindClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.owner.owner.issueKind = which;
		this.owner.owner.kindLabel.setText(this.owner.owner.getActivity().getResources().getStringArray(R.array.issue_kind_list)[which]);
	}
}
