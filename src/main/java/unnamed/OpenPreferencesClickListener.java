/*
 * Opens HelpFragment from the owner's activity when the feedback entry is clicked, returning true
 * to mark the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.brinodex.sync.utils.Utils;

final class OpenPreferencesClickListener implements
		Preference.OnPreferenceClickListener {

	private MainPreferencesFragment owner;

	OpenPreferencesClickListener(MainPreferencesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Utils.startFragment(owner.getActivity(), HelpFragment.class);
		return true;
	}

}
