/*
 * Opens DeviceListFragment from the owner's activity when the id entry is clicked, returning true
 * to mark the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.brinodex.sync.utils.Utils;

final class OpenSubFragmentClickListener implements Preference.OnPreferenceClickListener {

	private MainPreferencesFragment owner;

	OpenSubFragmentClickListener(MainPreferencesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Utils.startFragment(owner.getActivity(), DeviceListFragment.class);
		return true;
	}

}
