/*
 * Starts AdvancedPreferenceActivity with an explicit intent built on the application context. The
 * activity is started through the fragment, and the click is reported as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.brinodex.sync.ui.activity.AdvancedPreferenceActivity;

final class OpenAdvancedActivityClickListener implements
		Preference.OnPreferenceClickListener {

	private MainPreferencesFragment owner;

	OpenAdvancedActivityClickListener(MainPreferencesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent in = new Intent(owner.getActivity()
				.getApplicationContext(),
				AdvancedPreferenceActivity.class);
		owner.startActivity(in);
		return true;
	}

}
