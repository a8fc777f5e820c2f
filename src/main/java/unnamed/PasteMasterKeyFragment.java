/*
 * Screen where the user pastes a master key. The in-progress state lives in the fragment params
 * under started_progress, so a rebuilt view restores the disabled input, the hidden button and the
 * spinner. The typed key is saved under master_key when instance state is saved and put back into
 * the input in onCreateView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brinodex.sync.utils.Utils;

public class PasteMasterKeyFragment extends BaseFragment {
	public static final String TAG = Utils.getTag("PasteMasterKeyFragment");
	EditText keyInput;
	Button submitButton;
	ProgressBar progressBar;

	private View.OnClickListener submitListener = new PasteMasterKeyClickListener(this);

	/**
	 * Handed to DeviceLinker by PasteMasterKeyClickListener and cleared from it in onPause.
	 */
	BaseDeviceLink syncListener = new LinkKeyListener(this);

	private MessageListener progressCallback = new PasteKeyMasterCreatedListener(this, 142);

	/**
	 * Undoes the progress state. It drops the param so a later rebuild starts idle, re-enables
	 * input, and swaps the spinner back for the button.
	 */
	static void stopProgress(PasteMasterKeyFragment fragment) {
		fragment.removeParam("started_progress");
		fragment.keyInput.setEnabled(true);
		fragment.submitButton.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is stored in the fragment params, not in outState; onCreateView reads it back
		// with an empty default.
		addParam(new SerializedPair("master_key", keyInput.getText().toString()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.paste_master_key, container, false);
		// Defaults to false when the param was never set.
		boolean isProgress = (Boolean) getParamOr("started_progress", false);

		keyInput = (EditText) v.findViewById(R.id.key_input);
		submitButton = (Button) v.findViewById(R.id.submit_button);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

		keyInput.setText((String) getParamOr("master_key", ""));
		submitButton.setOnClickListener(submitListener);

		if (isProgress) {
			// The param is re-added so the progress state survives further rebuilds.
			addParam(new SerializedPair("started_progress", true));
			keyInput.setEnabled(false);
			submitButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Registered only when the view is rebuilt mid-progress. onPause hands the same
			// callback to removeCallback.
			syncService.addCallback(progressCallback, false);
		}
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sherlock_actionbar_menu, menu);
		// BaseFragment handles the menu_master_key_* items: settingsItem scans, guideItem shows the key.
		MenuItem homeItem = menu.findItem(R.id.item_home);
		MenuItem settingsItem = menu.findItem(R.id.menu_master_key_scan);
		// The show-QR item is looked up but left unchanged.
		menu.findItem(R.id.menu_master_key_show_qr);
		MenuItem guideItem = menu.findItem(R.id.menu_master_key_show);
		MenuItem hintItem = menu.findItem(R.id.item_hint);
		MenuItem addFolder = menu.findItem(R.id.item_add_folder);

		// Home, add-folder and hint items are always hidden. The show-key item hides on first run,
		// and the scan item hides when there is no camera.
		homeItem.setVisible(false);
		addFolder.setVisible(false);
		hintItem.setVisible(false);
		if (firstTime) {
			guideItem.setVisible(false);
		}
		if (!hasCamera) {
			settingsItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPause() {
		syncService.removeCallback(this.progressCallback);
		// Clearing the behavior stops link results from reaching this fragment while it is paused.
		DeviceLinker.getInstance().behavior = null;
		Utils.hideKeyboard(getActivity(), keyInput);
		super.onPause();
	}

	@Override
	public final int getLayoutId() {
		return 2131099975;
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}
}
