/*
 * Opens AboutFragment from the owner's activity when the about entry is clicked, and returns true
 * to mark the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.brinodex.sync.utils.Utils;

final class OpenAboutClickListener implements Preference.OnPreferenceClickListener {

	private MainPreferencesFragment owner;

	OpenAboutClickListener(MainPreferencesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Utils.startFragment(owner.getActivity(), AboutFragment.class);
		return true;
	}

}
