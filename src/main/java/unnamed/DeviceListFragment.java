/*
 * Shows the current identity's user name, device name and formatted fingerprint, and runs a
 * disconnect from the master device. Pressing the button hides it, shows a progress bar, registers
 * disconnectListener and calls refreshFolders. DisconnectMasterListener then either restores the
 * button or moves on to onboarding. The disconnecting flag is saved across recreation, so the
 * progress state and the listener registration come back. While the flag is set, the home item is
 * not passed on and canGoBack returns true.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.utils.Utils;

public class DeviceListFragment extends BaseSyncFragment {

	public static final String TAG11 = Utils.getTag("IdentityDetailsFragment");

	Button disconnectButton;
	ProgressBar progressBar;

	/**
	 * Set when a disconnect starts and cleared by DisconnectMasterListener on failure. It is saved
	 * under key_disconnecting.
	 */
	boolean disconnecting = false;

	/**
	 * Registered only while a disconnect runs. It removes itself on reply, and onDestroy removes
	 * it as well.
	 */
	MessageListener disconnectListener = new DisconnectMasterListener(this, 140);

	private TextView nameText;
	private TextView deviceKeyText;
	private TextView fingerprintText;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("key_disconnecting", disconnecting);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);

		syncService.startCore();

		nameText = (TextView) rootView.findViewById(R.id.name);
		deviceKeyText = (TextView) rootView.findViewById(R.id.deviceKeyText);
		fingerprintText = (TextView) rootView.findViewById(R.id.fingerprintText);
		disconnectButton = (Button) rootView.findViewById(R.id.disconnectButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		// The flag must be restored before the next block, which decides the visible state from
		// it.
		if (savedInstanceState != null) {
			disconnecting = savedInstanceState
					.getBoolean("key_disconnecting");
		}

		if (disconnecting) {
			disconnectButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Re-registers after recreation so this instance receives the result of a disconnect
			// that was already running.
			syncService.addCallback(disconnectListener, false);
		}

		UserIdentityEntry core = syncService.getCore();
		if (core != null) {
			nameText.setText(core.userName);
			deviceKeyText.setText(core.deviceName);
			fingerprintText.setText(Utils
							.formatFingerprint(core.fingerprint));
			// The progress bar stays visible when there is no identity or a disconnect is running.
			if (!disconnecting) {
				progressBar.setVisibility(View.GONE);
			}
		}

		disconnectButton.setOnClickListener(new DisconnectClickListener(this));

		return rootView;
	}

	void startDisconnect() {
		disconnectButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// The listener is registered before the request is sent, and the flag is set so a rotation
		// keeps the state.
		syncService.addCallback(disconnectListener, false);
		disconnecting = true;

		syncService.refreshFolders();
	}

	@Override
	public void onDestroy() {
		syncService.removeCallback(disconnectListener);
		super.onDestroy();
	}

	@Override
	public final int getLayoutId() {
		return R.string.identity_details;
	}

	@Override
	public final String getLogTag() {
		return TAG11;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While disconnecting, returning false for home keeps super from handling the up action.
		if (item.getItemId() == android.R.id.home && disconnecting) {
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean canGoBack() {
		return disconnecting ? true : super.canGoBack();
	}
}
