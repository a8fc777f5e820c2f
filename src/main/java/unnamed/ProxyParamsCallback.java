/*
 * Fills a proxy settings dialog from the result of a proxy parameter query and sets up its
 * visibility rules. The response array holds type index, host, port, auth flag, login and
 * password. At spinner position 0 the type spinner hides both panels, and the auth checkbox
 * toggles the details panel. After the fields are filled, two tasks are posted to the main looper:
 * one shows the settings panel for a nonzero type, and the other runs ProxyViewSwitchTask.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.brinodex.sync.ui.activity.ProxyDialogPreference;

public final class ProxyParamsCallback implements TaskCallback {

	final ProxyDialogPreference preference;
	final View detailsView;
	final View settingsView;

	public ProxyParamsCallback(final ProxyDialogPreference preference,
			View detailsView, View settingsView) {
		this.preference = preference;
		this.detailsView = detailsView;
		this.settingsView = settingsView;
	}

	@Override
	public final void onComplete(TaskState state, Object response) {
		// Stays 0, the position that hides both panels, if the first element cannot be read as an
		// Integer.
		int typeProxy = 0;
		Object[] result = (Object[]) response;
		try {
			typeProxy = (Integer) result[0];
		} catch (Exception e) {
			new StringBuilder("getProxyParams throw exception:").append(e);
		}

		// empty values are written back into the response array
		if (result[1] == null) {
			result[1] = "";
		}
		String address = result[1].toString();
		// Port and auth flag are unboxed directly, so these elements must be non-null; the string
		// fields fall back to empty.
		int port = (Integer) result[2];
		Boolean auth = (Boolean) result[3];
		if (result[4] == null) {
			result[4] = "";
		}
		String login = result[4].toString();
		if (result[5] == null) {
			result[5] = "";
		}
		String pswd = result[5].toString();

		// The listeners are attached before the values are set below, so setting the loaded type
		// and auth state can trigger them.
		ProxyDialogPreference.getAuthCheckBox(this.preference).setOnCheckedChangeListener(
				new DetailsVisibilityListener(this));
		ProxyDialogPreference.getTypeSpinner(this.preference).setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public final void onItemSelected(
							AdapterView<?> parent, View view, int pos,
							long id) {
						// Position 0 hides both panels. Any other type shows the settings panel,
						// and shows details only while auth is checked; it never hides details in
						// that branch.
						if (pos == 0) {
							detailsView.setVisibility(View.GONE);
							settingsView.setVisibility(View.GONE);
						} else {
							settingsView.setVisibility(View.VISIBLE);
							if (ProxyDialogPreference.getAuthCheckBox(preference)
									.isChecked()) {
								detailsView.setVisibility(View.VISIBLE);
							}
						}
					}

					public final void onNothingSelected(
							AdapterView<?> parent) {
					}
				});
		ProxyDialogPreference.getTypeSpinner(this.preference).setSelection(typeProxy);
		ProxyDialogPreference.getHostEdit(this.preference).setText(address);
		// The port is written as decimal text; for example, 8080 becomes "8080".
		ProxyDialogPreference.getPortEdit(this.preference).setText(
				String.valueOf(Integer.valueOf(port)));
		ProxyDialogPreference.getAuthCheckBox(this.preference).setChecked(auth.booleanValue());
		ProxyDialogPreference.getUsernameEdit(this.preference).setText(login);
		ProxyDialogPreference.getPasswordEdit(this.preference).setText(pswd);
		// Posted to the main looper, so the settings panel is shown on the UI thread after this
		// call returns, unless spinner position 0 is selected.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public final void run() {
				if (ProxyDialogPreference.getTypeSpinner(preference)
						.getSelectedItemPosition() != 0) {
					settingsView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The loaded values replace the progress bar in the dialog.
		new Handler(Looper.getMainLooper()).post(new ProxyViewSwitchTask(this));
	}
}
