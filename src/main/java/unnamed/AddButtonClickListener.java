/*
 * Checks every shared Uri when the user confirms a destination folder, then either starts the copy
 * or asks the user first. Each Uri with a problem becomes a name/message pair and is dropped from
 * the activity's Uri list. If the total size reaches the available space, a space warning shows.
 * Otherwise, if any Uri failed, a dialog lists the failures. With no problems the copy starts at
 * once.
 */
package unnamed;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.Html;
import android.view.View;

import com.brinodex.sync.R;
import com.brinodex.sync.share.AddToSyncActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AddButtonClickListener implements View.OnClickListener {
	private FolderBrowserFragment fragment;

	AddButtonClickListener(FolderBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		AddToSyncActivity activity = (AddToSyncActivity)fragment.getActivity();
		String folderPath = fragment.adapter.root.getPath();
		String name = fragment.subtitle;
		String fileName = fragment.generatedName;
		List uris = activity.uris;
		List problems = new ArrayList();
		ArrayList validUris = new ArrayList(uris.size());
		// Reset before the per-Uri checks because the space test below reads this total after
		// them.
		activity.totalSize = 0L;
		for(Iterator iterator = uris.iterator(); iterator.hasNext();)
		{
			Uri uri = (Uri)iterator.next();
			Pair pair = activity.getFileNameAndError(uri);
			if(pair != null) problems.add(pair);
			else validUris.add(uri);
		}
		// From here on, the activity holds only the Uris that passed, so a later copy skips the
		// rejected ones.
		activity.uris = validUris;
		AddToSyncClickListener addToSyncClickListener = new AddToSyncClickListener(activity, folderPath, name, fileName);
		if(activity.totalSize >= AddToSyncActivity.getAvailableSpace(folderPath))
			activity.showAlertDialog(activity.getString(R.string.free_space_lack), true, addToSyncClickListener);
		else if(!problems.isEmpty()) {
			// This is false only when every Uri failed, so the dialog then has nothing left to
			// copy.
			boolean isCanceable = !activity.uris.isEmpty();
			StringBuilder html = new StringBuilder();
			for(Iterator iterator = problems.iterator(); iterator.hasNext();) {
				Pair pair_ = (Pair)iterator.next();
				// Each failure renders as its bold first element, then its second element on the
				// next line, with a blank line between entries.
				html.append("<b>").append((String)pair_.first).append("</b><br/>").
						append((String)pair_.second).append("<br/><br/>");
			}
			activity.showAlertDialog(Html.fromHtml(html.toString()), isCanceable, addToSyncClickListener);
		} else activity.startCopyTask(folderPath, name, fileName);
	}
}
