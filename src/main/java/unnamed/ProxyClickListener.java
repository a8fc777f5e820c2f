package unnamed;

import android.preference.Preference;

final class ProxyClickListener implements Preference.OnPreferenceClickListener {

	private AdvancedPrefsFragment owner;

	ProxyClickListener(AdvancedPrefsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// When the network may not be used, a dialog is shown whose positive button has no
		// listener. In both cases the click counts as handled.
		if (!AppSettings.isNetworkAllowed()) {
			CustomAlertBuilder dialogBuilder = new CustomAlertBuilder(owner.getActivity());

			dialogBuilder.setTitleRes(R.string.proxy_dialog_title);

			dialogBuilder.setMessageRes(R.string.proxy_dialog_message);

			dialogBuilder.setPositiveButton(2131100036, null);

			dialogBuilder.show();

			return true;
		}

		return true;
	}

}
