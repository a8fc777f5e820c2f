package unnamed;

import android.view.View;

final class FolderAddClickListener implements View.OnClickListener
{
	private PredefinedFoldersFragment owner;
	
	FolderAddClickListener(PredefinedFoldersFragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.openStorages();
		// This fragment closes only on a large screen, the case where openStorages starts from the
		// activity.
		if(EventRegistry.getInstance().isLargeScreen)
			owner.closeFragment();
	}
}
