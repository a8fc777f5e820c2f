/*
 * Opens StoragesFragment with request code 3, the code the advanced settings fragment treats as a
 * new download folder, and sets EXTRA_SKIP_DIALOG to true; it returns false.
 */
package unnamed;

import android.preference.Preference;

import com.brinodex.sync.utils.Utils;

final class OpenFolderPickerClickListener implements
		Preference.OnPreferenceClickListener {

	private AdvancedPrefsFragment owner;

	OpenFolderPickerClickListener(AdvancedPrefsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Utils.startFragmentForResult(owner.getActivity(),
				StoragesFragment.class,
				3,
				new SerializedPair("EXTRA_SKIP_DIALOG", Boolean.valueOf(true)));
		return false;
	}

}
