/*
 * Shows the full path of a long-pressed predefined folder in a short toast.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class FolderLongClickListener implements AdapterView.OnItemLongClickListener
{
	private PredefinedFoldersFragment owner;
	
	FolderLongClickListener(PredefinedFoldersFragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// List positions count header views too, so subtracting their number turns a position into
		// an index in folders. For example, with one header, position 1 is folders[0].
		int index = position - owner.listView.getHeaderViewsCount();
		// Long clicks on the header view have no folder entry
		if(index < 0)
			return false;
		Toast.makeText(owner.getActivity(), ((PredefinedFolderEntry)owner.folders.get(index)).path, Toast.LENGTH_SHORT).show();
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
