/*
 * Tells the master key screen's step listener to close when the toolbar's navigation icon is
 * tapped, if a step listener is set.
 */
package unnamed;

import android.view.View;

final class NavigationClickListener
	implements View.OnClickListener
{
	private MasterKeyFragment owner;

	NavigationClickListener(MasterKeyFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (this.owner.onStepListener != null)
			this.owner.onStepListener.onClose();
	}
}
