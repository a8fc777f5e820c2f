/*
 * Singleton that sits between the app's activities and the sync core, turning scans, incoming
 * links and menu actions into core calls or dialogs. The first activity handed to
 * setCurrentActivity starts the core, and later calls only swap the activity that dialogs and
 * fragments attach to. Intents that arrive before the core config is loaded are held in oldIntent;
 * two message listeners replay them and show any pending add-folder dialog once the core reports.
 * Simple mode adds folders straight through SyncController, while advanced mode opens
 * AddFolderDialogFragment instead. Shutdown runs from exitUI to a core message listener that
 * finishes the activity, and run counts kept in preferences drive the in-app review prompt.
 */
package com.brinodex.sync.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.dialog.AddFolderDialogFragment;
import com.brinodex.sync.dialog.CameraScanFragment;
import com.brinodex.sync.dialog.ShareBackupDialogFragment;
import com.brinodex.sync.dialog.ShareDialogFragment;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.proxy.ProxyManager;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.BaseSyncActivityNew;
import com.brinodex.sync.ui.fragment.ApprovalsFragment;
import com.brinodex.sync.ui.fragment.DevicesFragment;
import com.brinodex.sync.ui.fragment.PasteMasterKeyFragment;
import com.brinodex.sync.ui.fragment.ReportIssueFragment;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.Locale;

import unnamed.SerializedPair;
import unnamed.StoreType;

/**
 * Most methods use currentActivity without a null check, so setCurrentActivity must have run
 * before any UI action is requested.
 */
public class SyncUIController {

	/**
	 * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
	 * constructed controller.
	 */
	private static volatile SyncUIController instance;

	//region Members
	private static final String TAG = "BTSync - SyncUIController";

	/**
	 * Intent extra read by processNewIntent; when its int value equals TYPE_VALUE, the approvals
	 * screen is opened after any link is handled.
	 */
	public static final String TYPE = "TYPE";
	public static final String LINK_DATA = "link_data";

	public static final int TYPE_VALUE = 100;

	/**
	 * The review prompt appears only when the run counter is a multiple of this, for example on
	 * runs 20, 40 and 60.
	 */
	public static final int SHOW_REVIEW_RUNS_INTERVAL = 20;

	/**
	 * Null until the first setCurrentActivity call; that first non-null assignment is what
	 * triggers core startup and the review check.
	 */
	private BaseSyncActivityNew currentActivity;

	private DeviceLinker deviceLinker;

	/**
	 * Pending dialog built by proccessNewLink in advanced mode and attached later by showDialog,
	 * which then clears it. The locals of the same name in addFolderAdvancedMode and
	 * addFolderToMasterDevice shadow this field, so those dialogs are shown at once and never
	 * parked here.
	 */
	DialogFragment addFolderDialog;

	/**
	 * Last intent given to processNewIntent, kept so processAfterConfigLoaded can replay it once
	 * the config is available; set back to null after a link intent is handled.
	 */
	private Intent oldIntent;
	private SyncController syncController;

	/**
	 * Listens for message code 124. It shares processAfterConfigLoaded with configSetListener,
	 * which unregisters both, so whichever message arrives first does the replay.
	 */
	private MessageListener configLoadedListener = new MessageListener(124) {

		@Override
		public void onHandleMessage(MessageResultEvent messageResultEvent) {
			processAfterConfigLoaded();
		}
	};

	/**
	 * Same handling as configLoadedListener, but for message code 133.
	 */
	private MessageListener configSetListener = new MessageListener(133) {

		@Override
		public void onHandleMessage(MessageResultEvent messageResultEvent) {
			processAfterConfigLoaded();
		}
	};

	private boolean isExiting = false;

	/**
	 * Double-checked locking: the volatile field is read once into a local on the fast path and
	 * read again under the class lock before creating, so concurrent first calls build one
	 * controller.
	 */
	public static SyncUIController getInstance() {
		SyncUIController localInstance = instance;
		if (localInstance == null) {
			synchronized (SyncUIController.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new SyncUIController();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Unregisters the config listeners and drops the core controller before clearing the
	 * singleton; a later getInstance builds a fresh instance, which runs SyncController.init
	 * again.
	 */
	public static void releaseInstance() {
		Log.d(TAG, "releaseInstance");
		if (instance != null) {
			instance.destroy();
			instance = null;
		}
	}

	public static boolean isInited() {
		return instance != null;
	}

	//endregion

	private SyncUIController() {
		Log.d(TAG, "created SyncUIController");
		// init has to run before getInstance so the instance fetched on the next line exists.
		SyncController.init();
		syncController = SyncController.getInstance();
		deviceLinker = DeviceLinker.getInstance();
	}

	//region Util methods
	public synchronized void setCurrentActivity(BaseSyncActivityNew activity) {
		boolean isOpenApp = false;
		if (currentActivity == null) {
			syncController.startupCore(activity.getApplicationContext());
			isOpenApp = true;
		}
		CrashlyticsWrapper.log(3, TAG, String.format("[setCurrentActivity] %s", activity.getTag()));
		currentActivity = activity;
		deviceLinker.setContext(activity);
		processNewIntent(activity.getIntent());

		showDialog();
		if (isOpenApp) {
			showInAppReviewDialog();
		}
	}

	public void scan(CameraScanFragment.ScanWhat scanWhat) {
		scan(scanWhat, false);
	}

	/**
	 * Picks a path by camera availability: with a camera, the scan screen opens for result with
	 * request code 300. Without one, ADD_FOLDER opens the advanced add-folder dialog with the
	 * secret field visible and LINK opens the paste-master-key screen. Any other ScanWhat without
	 * a camera, or a null activity, does nothing.
	 */
	public void scan(CameraScanFragment.ScanWhat scanWhat, boolean firstTime) {
		if (currentActivity != null) {
			if (Utils.hasCamera()) {
				Utils.startFragmentForResult(currentActivity, CameraScanFragment.class, 300,
					new SerializedPair("what", scanWhat.ordinal()),
					new SerializedPair("first_time", firstTime),
					new SerializedPair("check_camera", true));
			} else if (scanWhat == CameraScanFragment.ScanWhat.ADD_FOLDER) {
				addFolderAdvancedMode(null, null, true);
			} else if (scanWhat == CameraScanFragment.ScanWhat.LINK) {
				Utils.startFragmentForResult(currentActivity, PasteMasterKeyFragment.class, 300,
					new SerializedPair("what", scanWhat.ordinal()),
					new SerializedPair("has_camera", false),
					new SerializedPair("first_time", firstTime));
			}
		}
	}

	public void linkToDeviceFirstTime() {
		scan(CameraScanFragment.ScanWhat.LINK, true);
	}

	/**
	 * The target path is the default download directory, or a child of it when folderName is
	 * given, so "Photos" yields that directory plus /Photos. show_secret is true exactly when no
	 * secret was supplied, so the user can type one.
	 */
	private void addFolderAdvancedMode(String secret, String folderName, boolean useMobileProxy) {
		File folder;
		if (folderName == null) {
			folder = new File(PreferencesManager.getDefaultDownloadDirectory());
		} else {
			folder = new File(PreferencesManager.getDefaultDownloadDirectory(), folderName);
		}

		DialogFragment addFolderDialog = new AddFolderDialogFragment();
		Bundle data = new Bundle();
		data.putString("path", folder.getPath());
		data.putString("secret", secret);
		data.putBoolean("show_secret", secret == null);
		data.putBoolean("key_use_mobile_proxy", useMobileProxy);
		addFolderDialog.setArguments(data);

		FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(addFolderDialog, "missiles");
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

	private void showNoIdentityMsg() {
		SyncDialog.Builder builder = new SyncDialog.Builder(currentActivity);
		builder.setTitle(R.string.invalid_link);
		builder.setMessage(String.format("%s %s", currentActivity.getString(R.string.the_qr_core_or_key_is_invalid), currentActivity.getString(R.string.scan_qr_description)));
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}

	/**
	 * The extras are checked in a fixed order, and only the first match acts: enter_secret, then
	 * link, then link_to_master, then master_key, then a secret plus folder_name pair. That last
	 * pair needs both values; if either is missing, nothing happens.
	 */
	public void processScan(Intent data) {
		String link = data.getStringExtra("link");
		String linkToMaster = data.getStringExtra("link_to_master");
		boolean enterSecret = data.getBooleanExtra("enter_secret", false);
		String secretToMaster = data.getStringExtra("master_key");
		if (enterSecret) {
			addFolderAdvancedMode(null, null, true);
		} else if (link != null) {
			// A scanned folder link is accepted only when an identity exists; without one the user
			// sees the invalid-link message instead.
			if (!PreferencesManager.getIdentity()) {
				showNoIdentityMsg();
			} else {
				// Scanned links go through without the mobile proxy and without the confirmation
				// dialog, unlike links arriving by intent.
				proccessNewLink(link, false, false);
				SyncStatistic.trackAddFolder("QR");
			}
		} else if (linkToMaster != null) {
			deviceLinker.apply(linkToMaster, false);
		} else if (secretToMaster != null) {
			deviceLinker.apply(secretToMaster, false);
		} else {
			String secret = data.getStringExtra("secret");
			String folderName = data.getStringExtra("folder_name");
			if (secret != null && folderName != null) {
				addFolder(secret, folderName, true);
				SyncStatistic.trackAddFolder("Secret");
			}
		}
	}

	/**
	 * Shown only while the add-folder-first-time preference is set. Choosing Wi-Fi only turns off
	 * cellular data, and the cellular button just closes the dialog.
	 */
	public void show3gWarningDialog() {
		if (PreferencesManager.isAddFolderFirstTime()) {
			final SyncDialog.Builder builder = new SyncDialog.Builder(currentActivity);
			builder.setTitle(R.string.use_3g_warning_title);
			builder.setMessage(R.string.use_3g_warning_msg);
			builder.setPositiveButton(R.string.use_wifi_only, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PreferencesManager.setUseCellularData(false);
				}
			});
			builder.setNegativeButton(R.string.use_cellular, null);
			// Posted to the UI thread because this is reached from core completion callbacks and
			// message listeners as well as from UI code.
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					builder.show();
				}
			});
		}
	}

	/**
	 * In simple mode the folder id is sent to the master device and a one-shot listener for
	 * message code 102 waits for the reply. In advanced mode an add-folder dialog opens with the
	 * folder id and name and the secret hidden.
	 */
	public void addFolderToMasterDevice(SyncFolder folder) {
		if (PreferencesManager.isSimpleMode()) {
			SyncStatistic.trackAddFolder("MD");
			// Registered before the request goes out so the reply cannot arrive unheard; the
			// listener removes itself on its first message.
			syncController.registerMessengerListener(new MessageListener(102) {
				@Override
				public void onHandleMessage(MessageResultEvent messageResultEvent) {
					try {
						syncController.unregisterMessengerListener(this);
						Bundle bundle = (Bundle) messageResultEvent.data;
						int status = bundle.getInt("result");
						// A result of 0 in the reply bundle is treated as success and leads to the
						// cellular warning; any exception while reading the reply, such as data
						// that is not a Bundle, is swallowed.
						if (status == 0) {
							show3gWarningDialog();
						}
					} catch (Exception ignored) {
					}
				}
			});
			syncController.addFolderToMasterDevice(folder.getFolderId().value(), null, false);
		} else {
			File folderFile = new File(PreferencesManager.getDefaultDownloadDirectory());
			DialogFragment addFolderDialog = new AddFolderDialogFragment();
			Bundle data = new Bundle();
			data.putString("path", folderFile.getPath());
			data.putLong("id", folder.getFolderId().value());
			data.putString("key_folder_name", folder.getName());
			data.putBoolean("show_secret", false);
			addFolderDialog.setArguments(data);

			FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
			ft.add(addFolderDialog, "missiles");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Dispatches on the current mode; both paths get the same link, folder name and proxy flag.
	 */
	public void addFolder(String syncLink, String folderName, boolean useMobileProxy) {
		if (PreferencesManager.isSimpleMode()) {
			addFolderSimpleMode(syncLink, folderName, useMobileProxy);
		} else {
			addFolderAdvancedMode(syncLink, folderName, useMobileProxy);
		}
	}

	private void addFolderSimpleMode(final String syncLink, final String folderName, final boolean useMobileProxy) {
		File folder = new File(PreferencesManager.getDefaultDownloadDirectory(), folderName);
		// The folder directory is created under the download directory before the core is asked to
		// sync into it as read-write.
		folder.mkdirs();
		SyncController.getInstance().addSyncFolder(syncLink, folder.getPath(), FolderType.ReadWrite.index(), true, true, new IOperationCallback<Integer>() {
			@Override
			public void onComplete(IOperationCallback.StatusCode code, Integer error, Object... params) {
				// Any positive error shows a long toast; error 200 then also reopens the request
				// in the advanced dialog with the same link and name, while 0 or less counts as
				// success.
				if (error > 0) {
					AlertManager.showLongToast(currentActivity, Utils.getMessageFromErrorCode(error));
					if (error == 200) {
						addFolderAdvancedMode(syncLink, folderName, useMobileProxy);
					}
				} else {
					show3gWarningDialog();
				}
			}
		});
	}

	//endregion

	//region onNewIntent
	public void processNewIntent(Intent intent) {
		Log.v(TAG, "processNewIntent");
		oldIntent = intent;
		if (!syncController.isConfigLoaded()) {
			syncController.registerMessengerListener(configLoadedListener);
			syncController.registerMessengerListener(configSetListener);

			Log.d(TAG, "processNewIntent: can't process intent now: config is not loaded");
		} else if (intent != null && intent.getBooleanExtra("has_link", false)) {
			final String syncLink = intent.getDataString();
			final int type = intent.getIntExtra(TYPE, 0);
			// The extras and data are removed from the intent itself, because setCurrentActivity
			// processes the activity's current intent again on every attach and would otherwise
			// add the same link twice.
			intent.removeExtra(TYPE);
			intent.removeExtra("has_link");
			Log.d(TAG, "processNewIntent link: " + (syncLink == null ? "null" : "<hidden>"));
			intent.setData(null);
			if (syncLink != null) {
				// Links opened from outside use the mobile proxy and ask for confirmation first.
				proccessNewLink(syncLink, true, true);
				SyncStatistic.trackAddFolder("Link");
			}
			if (type == TYPE_VALUE) {
				Utils.startFragment(currentActivity, ApprovalsFragment.class);
			}
			oldIntent = null;
		} else {
			Log.d(TAG, new StringBuilder().append("processNewIntent: ").append(intent == null ? "intent is null" : "intent not contains link").toString());
		}
	}

	/**
	 * Does nothing when no identity exists. In simple mode the link is added directly or after a
	 * confirm dialog; in advanced mode a dialog is only stored in addFolderDialog and appears at
	 * the next showDialog call, from setCurrentActivity or processAfterConfigLoaded.
	 */
	private void proccessNewLink(final String dataString, final boolean useMobileProxy, final boolean confirmation) {
		Log.v(TAG, "[proccessNewLink] loaded: " + syncController.isConfigLoaded());

		if (PreferencesManager.getIdentity()) {
			if (PreferencesManager.isSimpleMode()) {
				if (confirmation) {
					final SyncDialog.Builder builder = new SyncDialog.Builder(currentActivity);
					builder.setTitle(R.string.add_a_folder);
					builder.setMessage(currentActivity.getString(R.string.add_link_approve));
					builder.setPositiveButton(currentActivity.getString(R.string.bt_positive), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addLink(dataString, useMobileProxy);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(currentActivity.getString(R.string.bt_negative), null);
					// If showing on the calling thread throws, the same builder is posted to the
					// UI thread; a failure there is ignored.
					try {
						builder.show();
					} catch (Exception e) {
						try {
							currentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									builder.show();
								}
							});
						} catch (Exception ignored) {
						}
					}
				} else {
					addLink(dataString, useMobileProxy);
				}
			} else {
				addFolderDialog = new AddFolderDialogFragment(dataString);
			}
		}
	}

	private void addLink(String dataString, boolean useMobileProxy) {
		// A positive error shows a short toast; otherwise the cellular warning may follow.
		syncController.addLink(dataString, true, useMobileProxy, new IOperationCallback<Integer>() {
			@Override
			public void onComplete(IOperationCallback.StatusCode code, Integer error, Object... params) {
				if (error > 0) {
					AlertManager.showShortToast(currentActivity, Utils.getMessageFromErrorCode(error));
				} else {
					show3gWarningDialog();
				}
			}
		});
	}

	/**
	 * Attaches the pending add-folder dialog once and clears the field so later calls do not add
	 * it again.
	 */
	private void showDialog() {
		if (addFolderDialog != null) {
			FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
			ft.add(addFolderDialog, "missiles");
			ft.commitAllowingStateLoss();
			addFolderDialog = null;
		}
	}
	//endregion

	public void tryToAddDevice() {
		scan(CameraScanFragment.ScanWhat.LINK);
	}

	/**
	 * Phones get a full DevicesFragment screen and tablets get it as a dialog; params are
	 * forwarded unchanged either way.
	 */
	public void backupToDevice(final SerializedPair... params) {
		BehaviorResolver.getInstance().resolve(new BehaviorResolver.IBehavior() {
			@Override
			public void onPhone() {
				Utils.startFragment(currentActivity, DevicesFragment.class, params);
			}

			@Override
			public void onTablet(boolean hasVg) {
				Utils.openDialogFragment(currentActivity, DevicesFragment.class, params);
			}
		});
	}

	public void shareFolder(SyncFolder folder) {
		// Since && binds tighter than ||, sharing is allowed for every unmanaged folder and for
		// managed folders only when the user is the owner.
		if (folder.isManaged() && folder.getAccessType() == SyncFolder.FolderAccessType.OWNER || !folder.isManaged()) {
			// Read-only folders are flagged so the share dialog can reflect that type; this dialog
			// uses the framework fragment manager, not the support one.
			ShareDialogFragment shareDialog = new ShareDialogFragment(currentActivity, folder.getFolderPath(), folder.getSyncType() == FolderType.ReadOnly);
			shareDialog.show(currentActivity.getFragmentManager(), "share");
		} else {
			showShareNotOwnerMessage();
		}
	}

	private void showShareNotOwnerMessage() {
		SyncDialog.Builder dialog = new SyncDialog.Builder(currentActivity);
		dialog.setTitle(R.string.share_folder);
		dialog.setMessage(R.string.share_owner_only);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}

	//region destroy
	private void processAfterConfigLoaded() {
		Log.d(TAG, "config loaded response");
		processNewIntent(oldIntent);
		showDialog();
		syncController.unregisterMessengerListener(configLoadedListener);
		syncController.unregisterMessengerListener(configSetListener);
	}

	private void destroy() {
		syncController.unregisterMessengerListener(configLoadedListener);
		syncController.unregisterMessengerListener(configSetListener);
		syncController = null;
	}
	//endregion

	public boolean isExiting() {
		return isExiting;
	}

	public void setExiting(boolean isExiting) {
		this.isExiting = isExiting;
	}

	//region shutdown
	public void exitUI() {
		SyncStatistic.trackAppClose(true);
		// don't destroy UI, just stopping core
		ProxyManager.getInstance().save();
		syncController.saveFolders();
		syncController.stopCore();
		if (currentActivity == null) {
			throw new IllegalStateException("current activity is null");
		}

		AlertManager.showProgress(currentActivity, null, currentActivity.getString(R.string.shutdown), false);
		syncController.registerMessengerListener(coreShutdownCompleteListener);
		isExiting = true;
	}

	/**
	 * One-shot listener for message code 27: it removes itself, hides the progress dialog, sends
	 * the task to the back and finishes the activity before asking the core to tear down.
	 */
	private MessageListener coreShutdownCompleteListener = new MessageListener(27) {
		@Override
		public void onHandleMessage(MessageResultEvent messageResultEvent) {
			syncController.unregisterMessengerListener(this);
			Log.d(TAG, "coreShutdownCompliteListener");
			AlertManager.hideProgress(currentActivity);
			currentActivity.moveTaskToBack(true);
			currentActivity.finish();
			syncController.tryTeardown();
		}
	};
	//endregion

	public void openNotifications() {
		BehaviorResolver.getInstance().resolve(new BehaviorResolver.IBehavior() {
			@Override
			public void onPhone() {
				Utils.startFragment(currentActivity, ApprovalsFragment.class);
			}

			@Override
			public void onTablet(boolean hasVg) {
				Utils.openDialogFragment(currentActivity, ApprovalsFragment.class);
			}
		});
	}

	/**
	 * Known error codes 201, 205, 601 and 1 get their own title and message. Any other code gets
	 * the generic title and a message such as "Error : 42", formatted with Locale.US so the digits
	 * stay ASCII.
	 */
	public void showMasterConnectErrorMessage(int error, DialogInterface.OnClickListener listener) {
		int title;
		int message = 0;

		switch (error) {
			case 201:
				title = R.string.empty_secret;
				message = R.string.invalid_key_or_link_msg;
				break;
			case 205:
				title = R.string.connect_to_md_error_205_title;
				message = R.string.connect_to_md_error_205_msg;
				break;
			case 601:
				title = R.string.connect_to_md_error_601_title;
				message = R.string.connect_to_md_error_601_msg;
				break;
			case 1:
				title = R.string.connect_to_md_error_1_title;
				message = R.string.connect_to_md_error_1_msg;
				break;
			default:
				title = R.string.error;
				break;
		}

		SyncDialog.Builder builder = new SyncDialog.Builder(currentActivity);
		builder.setTitle(currentActivity.getString(title));
		if (message != 0) {
			builder.setMessage(currentActivity.getString(message));
		} else {
			builder.setMessage(String.format(Locale.US, "%s : %d", currentActivity.getString(R.string.error), error));
		}
		builder.setPositiveButton(R.string.ok, listener);
		// With a listener the dialog cannot be cancelled, so the user has to press OK and the
		// listener always runs.
		builder.setCancelable(listener == null);
		builder.show();
	}

	/**
	 * Backup goes to the device picker only when the user has linked devices and a license;
	 * otherwise the plain backup share dialog opens for the folder path.
	 */
	public void shareBackup(String syncLink, String folderPath, boolean isCreateBackup) {
		boolean hasDevices = syncController.haveDevices();
		if (hasDevices && syncController.hasLicense()) {
			backupToDevice(new SerializedPair("chow_checks", true),
				new SerializedPair("secret", syncLink),
				new SerializedPair("folder", folderPath),
				new SerializedPair("create_backup", isCreateBackup));
		} else {
			ShareBackupDialogFragment shareDialog = new ShareBackupDialogFragment(currentActivity, folderPath);
			shareDialog.show(currentActivity.getFragmentManager(), "share");
		}
	}

	/**
	 * Stored in preferences as the user's last reply to the review prompt. RATE stops all later
	 * prompts, and FEEDBACK is reset to NO once the app version changes.
	 */
	public static enum UserAnswer {
		NO, RATE, FEEDBACK
	}

	/**
	 * When the app version differs from the one recorded with the last answer and that answer was
	 * FEEDBACK, the answer goes back to NO and the version is recorded. The run count is then
	 * incremented, for example 19 to 20.
	 */
	private void updateNumberOfRuns() {
		if (!PreferencesManager.getVersion().equals(PreferencesManager.getReviewAnswerLastVersion())
			&& PreferencesManager.getReviewAnswer() == UserAnswer.FEEDBACK) {
			PreferencesManager.setReviewAnswerLastVersion(PreferencesManager.getVersion());
			PreferencesManager.setReviewAnswer(UserAnswer.NO);
		}
		PreferencesManager.setNumberOfRuns(PreferencesManager.getNumberOfRuns() + 1);
	}

	public void resetRunsCounter() {
		PreferencesManager.setNumberOfRuns(0);
	}

	/**
	 * Requires an engaged user and either a pre-KitKat system or no SD card.
	 */
	private boolean checkIfShowInAppReviewDialog() {
		return SyncStatistic.isUserEngaged() && (!Utils.hasKitKat() || !BtsyncApplication.hasSdCard());
	}

	/**
	 * Skipped for OTHER stores and after a RATE answer. lastAnswer is read before
	 * updateNumberOfRuns, so a FEEDBACK answer reset there counts as NO only from the next run on.
	 * With NO stored and the counter going from 39 to 40, 40 % 20 == 0 and the prompt opens.
	 */
	public void showInAppReviewDialog() {
		Log.d(TAG, "[showInAppReviewDialog]");
		if (checkIfShowInAppReviewDialog()) {
			// Get the store this app was installed from
			final int store = Utils.getStore(currentActivity);
			if (store == StoreType.OTHER) {
				return;
			}

			UserAnswer lastAnswer = PreferencesManager.getReviewAnswer();
			if (lastAnswer == UserAnswer.RATE) {
				return;
			}

			//update number of runs
			updateNumberOfRuns();
			//does we need to show dialog
			int numberOfRun = PreferencesManager.getNumberOfRuns();
			if (lastAnswer == UserAnswer.NO && numberOfRun % SHOW_REVIEW_RUNS_INTERVAL == 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				// The follow-up dialogs reuse this builder, overwriting its message and buttons
				// before each create, so setCancelable(false) carries over to every step of the
				// prompt.
				builder.setMessage(R.string.do_y_love_bt)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							String storeName;
							// Any store other than Google Play is named as the Amazon store here,
							// while the rate button below opens a store only for GOOGLE_PLAY or
							// AMAZON.
							if (store == StoreType.GOOGLE_PLAY) {
								storeName = currentActivity.getString(R.string.play_store);
							} else {
								storeName = currentActivity.getString(R.string.amazon_store);
							}

							builder.setMessage(String.format(currentActivity.getResources().getString(R.string.msg_love), storeName))
								.setPositiveButton(R.string.rate_bittorrent, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										if (store == StoreType.GOOGLE_PLAY) {
											openPlayStore();
										} else if (store == StoreType.AMAZON) {
											openAmazonStore();
										}
										PreferencesManager.setReviewAnswer(UserAnswer.RATE);
									}
								})
								.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										PreferencesManager.setReviewAnswer(UserAnswer.NO);
									}
								});
							final AlertDialog dialogYes = builder.create();
							dialogYes.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dialogInt) {
									makePositiveBtBold(dialogYes);
								}
							});
							dialogYes.show();
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							builder.setMessage(R.string.msg_no_love)
								.setPositiveButton(R.string.send_feedback, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										Utils.startFragment(currentActivity, ReportIssueFragment.class);
										PreferencesManager.setReviewAnswer(UserAnswer.FEEDBACK);
									}
								})
								.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										PreferencesManager.setReviewAnswer(UserAnswer.NO);
									}
								});
							final AlertDialog dialogNo = builder.create();
							dialogNo.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dialogInt) {
									makePositiveBtBold(dialogNo);
								}
							});
							dialogNo.show();
						}
					})
					.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInt) {
						makePositiveBtBold(dialog);
					}
				});
				dialog.show();
				// Records the version the first time the prompt is shown, so updateNumberOfRuns
				// has a version to compare against.
				if (PreferencesManager.getReviewAnswerLastVersion() == null) {
					PreferencesManager.setReviewAnswerLastVersion(PreferencesManager.getVersion());
				}
			}
		}
	}

	private void openPlayStore() {
		Uri uri = Uri.parse("market://details?id=" + currentActivity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		currentActivity.startActivity(goToMarket);
	}

	private void openAmazonStore() {
		Uri uri = Uri.parse("amzn://apps/android?p=" + currentActivity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		currentActivity.startActivity(goToMarket);
	}

	/**
	 * Called from onShow listeners because the dialog buttons exist only once it is shown; a
	 * dialog with no positive button raises the NullPointerException, which is ignored.
	 */
	private void makePositiveBtBold(AlertDialog dialog) {
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getTypeface(), Typeface.BOLD);
		} catch (NullPointerException e) {
			return;
		}
	}
}
