/*
 * Adds a synced or backup folder. The user picks a local directory and, for non-backup types,
 * types or scans a secret. The add button validates both, asks SyncController to add the folder
 * and blocks on the result. The type comes from the activity intent's "SyncType" extra, and backup
 * types hide the secret controls and use a generated secret. A "secret" intent extra can prefill
 * the secret or trigger one automatic scan, and the STARTED flag keeps that scan from repeating
 * after recreation.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.activity.BackupInfoActivity;
import com.brinodex.sync.ui.activity.CameraShareActivity;
import com.brinodex.sync.ui.activity.FileListActivity;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.SyncLink;
import com.brinodex.sync.utils.Utils;

import java.util.concurrent.ExecutionException;

public class ScanFragment extends Fragment {

	protected static final String TAG = "BTSync_ScanFragment";

	public static final String SyncTypeExtra = "SyncType";

	private static final String STARTED = "started";

	private EditText editFolder;

	private TextView secretView;

	/**
	 * Names the preference entry under which a successfully added folder path is stored, so setKey
	 * must be called before the add button succeeds.
	 */
	private String key;

	private CheckBox fullSync;

	private TextView message_scanQr;
	
	private String newSecret = null;
	private boolean hasNewSecret = false;
	/**
	 * Read by the add handler for non-backup folders; scanClicked sets it.
	 */
	private boolean scanned = true;
	/**
	 * Set by initFromSecret when the link asks for a scan, and consumed once in onCreateView.
	 */
	private boolean needScan = false;

	private FolderType syncType;
	
	Button scanQr = null;

	public void setKey(String key) {
		this.key = key;
	}

	private void scanClicked() {
		scanned = true;
		startActivityForResult(new Intent(getActivity(),
                CameraShareActivity.class), 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks that the fragment was already shown, so a recreated instance does not relaunch the
		// scanner.
		outState.putBoolean(STARTED, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.scan_qr, container, false);

		// The type comes from the hosting activity's intent and defaults to ReadWrite when the
		// extra is absent.
		syncType = FolderType.getType(getActivity().getIntent().getIntExtra(
				SyncTypeExtra, FolderType.ReadWrite.index()));

		secretView = (TextView) rootView.findViewById(R.id.editSecret);

		editFolder = (EditText) rootView.findViewById(R.id.editFolder);

		message_scanQr = (TextView) rootView.findViewById(R.id.tx_generate_qr);
		
		fullSync = (CheckBox) rootView.findViewById(R.id.checkBoxFullSync);

		Button buttonAdd = (Button) rootView.findViewById(R.id.buttonAdd);

		scanQr = (Button) rootView.findViewById(R.id.scanQr);
		scanQr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scanClicked();
			}
		});

		Button chooseDir = (Button) rootView.findViewById(R.id.buttonPick);
		chooseDir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), FileListActivity.class);
				if (syncType.isBackup())
					in.putExtra("backup", true);
				// Request code 1 identifies the folder picker in onActivityResult; backup types
				// also pass the "backup" flag.
				startActivityForResult(in, 1);
			}
		});
		// Backups never take a user secret, so the full-sync, secret and scan controls are hidden
		// and the button reads "next".
		if (syncType.isBackup()) {
			fullSync.setVisibility(View.GONE);
			secretView.setVisibility(View.GONE);
			scanQr.setVisibility(View.GONE);
			message_scanQr.setVisibility(View.GONE);
			buttonAdd.setText(R.string.next);

		}
		
		TextView tv = (TextView)rootView.findViewById(R.id.tx_choose_folder);
		if (syncType.isBackup()) {
			tv.setText(getActivity().getString(R.string.tx_frscan_choose_backup_folder));
		}

		buttonAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAdded()) {
					// Backup types skip the scan check entirely.
					if (!scanned&&!syncType.isBackup()) {
						AlertManager.showLongToast(getActivity(), getActivity().getString(R.string.toast_scnfr_qr_first));
					} else {
						String folder = editFolder.getText().toString();
						String secret;
						if (syncType.isBackup()) {
							// Backups use a secret the controller generates instead of one the
							// user enters.
							secret = SyncController.getInstance()
								.generateSecret().get("");
						} else {
							secret = secretView.getText().toString();
						}
	
						// The folder is checked first, so when both fields are empty only error
						// -1000 is reported.
						if (TextUtils.isEmpty(folder)) {
							AlertManager.showLongToast(getActivity(),
									Utils.getMessageFromErrorCode(-1000));
						} else if (TextUtils.isEmpty(secret)) {
							AlertManager.showLongToast(getActivity(),
									Utils.getMessageFromErrorCode(-2000));
						} else {
							boolean isFullSync = fullSync.isChecked();
							int error;
							try {
								// get() blocks the UI thread until the add finishes; interruption
								// and execution failures both become error 1, which takes the
								// toast branch. Only results above zero count as failures, so zero
								// or a negative result is treated as success.
								error = SyncController
										.getInstance()
										.addSyncFolder(secret, folder,
												syncType.index(), !isFullSync,
												false, null).get();
							} catch (final InterruptedException e) {
								Log.w(TAG,"[addfolder] InterruptedException");
								error = 1;
							} catch (final ExecutionException e) {
								Log.w(TAG,"[addfolder] ExecutionException");
								error = 1;
							}
							if (error > 0) {
								AlertManager.showLongToast(getActivity(),
										Utils.getMessageFromErrorCode(error));
							} else {
								final SharedPreferences sp = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
								final SharedPreferences.Editor pe = sp.edit();
								// commit writes synchronously, so the path is stored before the
								// activity finishes.
								pe.putString(key, folder);
								pe.commit();
								
								if (syncType.isBackup()) {
									// The new backup's path and generated secret go to
									// BackupInfoActivity before this activity finishes and the
									// statistics are recorded.
									Intent in = new Intent(getActivity(),
											BackupInfoActivity.class);
									in.putExtra(
											"PathExtra",
											folder);
									in.putExtra(
											"SecretExtra",
											secret);
									startActivity(in);
									getActivity().finish();
									SyncStatistics.events().addBackup().success();
									SyncStatistics.events().backupFoldersAdded().increase();
									SyncStatistics.addBackup();
								} else {
									// A non-backup add only records statistics and closes the
									// activity.
									SyncStatistics.events().addFolder().success();
									SyncStatistics.events().foldersAdded().increase();
									getActivity().finish();
								}
							}
						}
					}
				}
			}
		});
		// Any exception while parsing the link or applying it, including a null secret, produces
		// the invalid-URI toast.
		Intent intent=getActivity().getIntent();
		if (intent.hasExtra("secret")){
			try{
				initFromSecret(SyncLink.parceString(intent.getStringExtra("secret")));
			}catch (Exception e) {
				AlertManager.showShortToast(getActivity(), getString(R.string.message_invalid_uri_format));
			}
		}
		
		// Applies a secret stored by the initFromSecret call above. Clearing the flag makes it
		// apply only once.
		if (hasNewSecret){
			secretView.setText(newSecret);
			scanQr.setEnabled(false);
			message_scanQr.setVisibility(View.INVISIBLE);
			hasNewSecret=false;
		}

		// On recreation a saved STARTED cancels the scan that initFromSecret just requested again,
		// so a rotation does not reopen the camera.
		boolean started = false;
		if (savedInstanceState != null)
			started = savedInstanceState.getBoolean(STARTED, false);
		if (started) {
			needScan = false;
		}
		if (needScan){
			needScan = false;
			scanClicked();
		}

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; for any other result, data is read without a null check.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Only the low bits carry this fragment's own request code
			switch (requestCode & 0xff) {
			case 1:
				// Moving the selection to the end leaves the caret after the chosen path.
				editFolder.setText(data.getStringExtra("folder"));
				editFolder.setSelection(editFolder.getText().length());
				break;
			case 0:
				secretView.setText(data.getStringExtra("secret"));
				break;
			}
		}
	}
	
	private void initFromSecret(SyncLink syncLink){
		// The literal "scan" requests the scanner; any other secret is stored and shown later in
		// onCreateView.
		if (syncLink.secret.equals("scan")){
			needScan = true;
		}else{
			newSecret = syncLink.secret;
			hasNewSecret=true;
		}
	}

}
