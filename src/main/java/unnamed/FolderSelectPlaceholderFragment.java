/*
 * Shows only the placeholder layout, with no data and no listeners. It reports the inherited TAG
 * as its log tag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class FolderSelectPlaceholderFragment extends BaseSyncFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_placeholder,
				container, false);
		return rootView;
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}

}
