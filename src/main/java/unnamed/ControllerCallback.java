/*
 * Callbacks a folder pane sends to its controller: list scrolling, entry selection, entering or
 * leaving selection mode, and action button presses.
 */
package unnamed;

import android.widget.AbsListView;

public abstract interface ControllerCallback
{
	public abstract void onListScrolled (AbsListView view, int scrollState);
	public abstract void onEntrySelected (FolderNode entry);
	public abstract void onSelectionModeChanged (boolean selectionMode);
	public abstract void onActionRequested ();
}
