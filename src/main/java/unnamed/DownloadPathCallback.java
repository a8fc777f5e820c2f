/*
 * Handles the result of getPeerList by setting the proxy preference summary to one of two strings,
 * chosen by whether the first array element is nonzero; any cast or index failure is printed and
 * ignored.
 */
package unnamed;

final class DownloadPathCallback implements TaskCallback {

	private AdvancedPrefsFragment owner;

	DownloadPathCallback(AdvancedPrefsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onComplete(TaskState state, Object response) {
		Object[] result = (Object[]) response;
		try {
			owner.setSummaryText(((Integer) result[0]).intValue() != 0 ? owner.getString(R.string.preferences_battery_1)
					: owner.getString(R.string.preferences_battery_0),
					owner.proxyPref);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
