/*
 * Forwards a click on the folder pane's action button to the pane's controller callback, and does
 * nothing when no callback is set.
 */
package unnamed;

import android.view.View;

final class ActionButtonClickListener
	implements View.OnClickListener
{
	private FolderPaneFragment owner;

	ActionButtonClickListener(FolderPaneFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (this.owner.listener != null)
			this.owner.listener.onActionRequested();
	}
}
