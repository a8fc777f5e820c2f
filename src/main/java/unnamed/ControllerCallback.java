package unnamed;

import android.widget.AbsListView;

/**
 * Events the folder browser reports to whoever hosts it.
 */
public abstract interface ControllerCallback
{
	public abstract void onListScrolled (AbsListView paramAbsListView, int paramInt);
	public abstract void onEntrySelected (FolderNode paramIFolderNode);
	public abstract void onSelectionModeChanged (boolean paramBoolean);
	public abstract void onActionRequested ();
}
