/*
 * Shows the user's linked devices in one of two modes chosen by fragment arguments. In normal mode
 * it shows an identity header and a placeholder row for a device being linked, and each row's
 * button offers rename or unlink. In check mode the own device is hidden and rows get checkboxes;
 * the backup button shares a folder with the checked devices, first creating a backup folder when
 * CREATE_BACKUP is set. Service calls are asynchronous: each request registers a MessageListener
 * before it is sent, and most listeners unregister themselves on their first reply. getDevices
 * rebuilds the device list and updateDevices pushes it to the adapter; onResume and onPause attach
 * and detach the linker callbacks and the device update listener.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.IDialogWithOptionsMenu;
import com.brinodex.sync.dialog.ShareBackupDialogFragment;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.linker.behavior.BaseLinkingBehavior;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.MasterDevice;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.adapter.DeviceAdapter;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesFragment extends BaseSyncFragment {
	private ListView listView;
	private DeviceAdapter adapter;
	private List<MasterDevice> devices;
	private DeviceLinker deviceLinker;
	LayoutInflater inflater;
	private String newName;
	private ImageView btIdentity;
	private TextView txName;
	private View headerIdentity;
	/**
	 * Argument keys read in onCreate with a default of false; SHOW_CHECKS_PARAM turns on check
	 * mode, and CREATE_BACKUP makes the backup button create the folder before sharing it.
	 */
	public static final String SHOW_CHECKS_PARAM = "chow_checks";
	public static final String CREATE_BACKUP = "create_backup";

	private boolean showChecks;
	/**
	 * Cleared by createFolderListener once the folder exists, so the next backUp call shares the
	 * folder instead of creating it again.
	 */
	private boolean createBackup;
	private View btBackupContainer;
	private ProgressBar progress;
	private View header;
	private TextView btBackup;
	/**
	 * Folder path taken from the "folder" argument, set only in check mode; used for path lookups,
	 * backup creation and the share dialog.
	 */
	private String folder;

	/**
	 * Cached by getSyncFolder; once set, later lookups return it without asking the controller.
	 */
	private SyncFolder syncFolder;
	/**
	 * The devices sent in the last share request; backUp unchecks them, so on failure they are
	 * checked again from here.
	 */
	private List<MasterDevice> sharedDevices;

	/**
	 * One-shot listener: it unregisters on its first message. A nonzero result is shown as a
	 * toast and the selection and button are restored. On success the share is tracked, the 3G
	 * warning is shown and the screen closes.
	 */
	private MessageListener addFoldersToDevicesListener = new MessageListener(Integer.valueOf(102)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			int res = ((Bundle) e.data).getInt("result");
			if (res != 0) {
				Activity activity = getActivity();
				if (activity != null) {
					AlertManager.showLongToast(activity, Utils.getMessageFromErrorCode(res));
					if (sharedDevices != null) {
						for (MasterDevice md : sharedDevices) {
							md.setChecked(true);
						}
					}
					adapter.notifyDataSetChanged();
					btBackup.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
			} else {
				SyncStatistic.track(syncFolder, SyncStatistic.FolderAction.SHARE, "MD"); 
				syncUIController.show3gWarningDialog();
				close();
			}
		}
	};

	/**
	 * Treats result 0 or 200 as success. It clears createBackup and then calls backUp with the new
	 * folder id, so backUp takes the sharing branch: button tap, then backUp(null),
	 * createBackup(), this reply, then backUp(id) and addFolderToMasterDevices.
	 */
	private MessageListener createFolderListener = new MessageListener(Integer.valueOf(152)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			Bundle data = (Bundle) e.data;
			int res = data.getInt("result");
			FolderId folderId = new FolderId(data.getLong("folder_id"));
			if ((res == 0) || (res == 200)) {
				createBackup = false;
				backUp(folderId);
			} else {
				Activity activity = getActivity();
				if (activity != null) {
					AlertManager.showLongToast(activity, Utils.getMessageFromErrorCode(res));
				}
			}
		}
	};

	/**
	 * Reads the device from the checkbox's tag and copies the box state into it, so backUp later
	 * finds the selection on the MasterDevice objects themselves.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MasterDevice device = (MasterDevice) buttonView.getTag();
			device.setChecked(isChecked);
		}
	};

	/**
	 * Stays registered from onResume to onPause and does not remove itself, so every device update
	 * message rebuilds the list.
	 */
	private MessageListener devicesUpdateListener = new MessageListener(Integer.valueOf(136)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			updateDevices();
		}
	};

	/**
	 * Replies to the getFolderPeers request made in onCreateView; devices that are already peers
	 * of the folder start out checked.
	 */
	private MessageListener getPeersListener = new MessageListener(Integer.valueOf(145)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			Parcelable[] parcelables = ((Bundle) e.data).getParcelableArray("folder_peers");
			if (parcelables != null) {
				updateCheckedDevices(FolderPeerEntry.toFolderPeerEntrysList(parcelables));
			}
		}
	};


	/**
	 * Renames only the local entry that isSelf, using the name stored in newName before the
	 * request was sent; a false result leaves the list unchanged.
	 */
	private MessageListener renameDeviceListener = new MessageListener(Integer.valueOf(146)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			if (!e.result) {
				return;
			}
			for (MasterDevice d : devices) {
				if (d.isSelf()) {
					d.setDeviceName(newName);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	private MessageListener disconnectMasterListener = new MessageListener(Integer.valueOf(140)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			// The identity is cleared before the result is read, so it is cleared on failure too.
			// Success turns off the identity preference and restarts at the setup screen.
			syncController.clearIdentity();
			syncController.unregisterMessengerListener(this);
			int result = ((Bundle) e.data).getInt("result");
			if (result == 0) {
				PreferencesManager.setIdentity(false);
				Utils.startFragmentNewTask(getActivity(), SetupSyncFragment.class);
			} else {
				AlertManager.showLongToast(getActivity(), "Can't disconnect from master: error code " + Integer.toString(result));
			}
		}
	};

	/**
	 * On a placeholder row the button cancels linking; on any other row it opens the rename/unlink
	 * popup for that row's device.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final MasterDevice device = (MasterDevice) v.getTag();
			if (device.isStub()) {
				deviceLinker.cancel();
			} else {
				PopupMenu popup = new PopupMenu(getActivity(), v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.my_device, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						menuClick(item, device);
						return false;
					}
				});
				popup.show();
			}
		}
	};

	/**
	 * Placeholder row for a link in progress. linkingBehavior creates and clears it, and
	 * getDevices appends it only outside check mode.
	 */
	private MasterDevice stubDevice = null;

	@Override
	public int getTitle() {
		return R.string.my_devices;
	}
	/**
	 * Every callback ends with updateDevices so the placeholder row reflects the new state.
	 * Connect or cancel removes the row, expiry marks it FAILED (tapping it then retries), and
	 * start marks it CONNECTING.
	 */
	private BaseLinkingBehavior linkingBehavior = new BaseLinkingBehavior() {
		@Override
		public void onDeviceConnected(String peerId) {
			stubDevice = null;
			updateDevices();
		}

		@Override
		public void onTimeExpired() {
			if (stubDevice == null) {
				stubDevice = new MasterDevice(true);
				stubDevice.setDeviceName(getDeviceName());
			}
			stubDevice.setStatus(MasterDevice.LinkingStatus.FAILED);
			updateDevices();
		}

		@Override
		public void onCancel() {
			SyncStatistic.track(SyncStatistic.DevicesAction.CANCEL, null);
			stubDevice = null;
			updateDevices();
		}

		@Override
		public void onDeviceConnectingStarted(String link, boolean isSecret) {
			if (stubDevice == null) {
				stubDevice = new MasterDevice(true);
				stubDevice.setDeviceName(getDeviceName());
			}
			SyncStatistic.track(SyncStatistic.DevicesAction.LINK, "QR"); 
			stubDevice.setStatus(MasterDevice.LinkingStatus.CONNECTING);
			updateDevices();
		}
	};

	/**
	 * Builds the list and the adapter before any view exists. With createBackup set,
	 * resetChecks(true) checks only AOD devices; in plain check mode every device starts unchecked
	 * until the peers reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showChecks = (Boolean) getParam(SHOW_CHECKS_PARAM, false);
		createBackup = (Boolean) getParam(CREATE_BACKUP, false);
		getDevices();
		if (showChecks) {
			resetChecks(createBackup);
		}
		adapter = new DeviceAdapter(getActivity(), devices, popupClickListener, onCheckedChange);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.devices, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		if (showChecks) {
			folder = (String) getParam("folder");
			// Check mode needs either a folder to create or an existing folder at the path.
			// Otherwise the fragment closes and returns no view.
			if (createBackup || (syncController.getSyncFolderByPath(folder) != null)) {
				header = inflater.inflate(R.layout.devices_header, listView, false);
				listView.addHeaderView(header, null, false);
				btBackup = (Button) view.findViewById(R.id.backup);
				btBackupContainer = view.findViewById(R.id.bt_backup_container);
				progress = (ProgressBar) view.findViewById(R.id.progress);
				btBackupContainer.setVisibility(View.VISIBLE);
				btBackup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backUp(null);
					}
				});
				adapter.setShowChecks(true);
				// A folder that is about to be created has no peers yet, so peers are requested
				// only for an existing folder.
				if (!createBackup) {
					syncController.registerMessengerListener(getPeersListener);
					syncController.getFolderPeers(syncController.getSyncFolderByPath(folder));
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// ListView positions count header views. With one header, tapping the
						// first device gives position 1, which becomes adapter index 0.
						position -= listView.getHeaderViewsCount();
						MasterDevice device = (MasterDevice) adapter.getItem(position);
						device.setChecked(!device.isChecked());
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				close();
				return null;
			}
		} else {
			setupHeader();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					position -= listView.getHeaderViewsCount();
					MasterDevice device = (MasterDevice) adapter.getItem(position);
					// Only a placeholder row whose linking FAILED reacts to a tap; other rows
					// ignore it.
					if (device.isStub() && (device.getStatus() == MasterDevice.LinkingStatus.FAILED)) {
						deviceLinker.retry();
					}
				}
			});

		}
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * folderId is null when called from the button and holds the new folder's id when called from
	 * createFolderListener. In sharing mode the checked devices are collected and unchecked, the
	 * request is sent, and a progress bar replaces the button until addFoldersToDevicesListener
	 * answers.
	 */
	private void backUp(FolderId folderId) {
		if (createBackup) {
			createBackup();
		} else {
			List<MasterDevice> checkedDevices = new ArrayList<MasterDevice>();
			for (MasterDevice md : devices) {
				if (md.isChecked()) {
					checkedDevices.add(md);
					md.setChecked(false);
				}
			}
			sharedDevices = checkedDevices;
			// getSyncFolder returns the cached folder first, then tries the id, then the path;
			// null means the folder could not be found and the screen closes.
			syncFolder = getSyncFolder(folderId);
			if (syncFolder != null) {
				syncController.registerMessengerListener(addFoldersToDevicesListener);
				syncController.addFolderToMasterDevices(syncFolder, checkedDevices);
				btBackup.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
			} else {
				CrashlyticsWrapper.logException(new IllegalStateException("[DevicesFragment] created sync folder is null"));
				close();
			}
		}
	}

	private void createBackup() {
		// Registered before the create call so the reply cannot arrive before its listener is in
		// place.
		SyncController.getInstance().registerMessengerListener(createFolderListener);
		SyncStatistic.trackAddBackup(folder);
		SyncController.getInstance().createUnmanagedFolder(folder, FolderType.MobileBackup, true, true);
	}

	/**
	 * The adapter is detached while the identity header is removed, then attached again;
	 * notifyDataSetChanged runs only if a header was actually removed and setAdapter is true.
	 */
	private void clearHeaders(boolean setAdapter) {
		listView.setAdapter(null);
		if (listView.removeHeaderView(headerIdentity)) {
			if (setAdapter) {
				adapter.notifyDataSetChanged();
			}
		}
		listView.setAdapter(adapter);
	}

	/**
	 * The adapter is set to null before addHeaderView because older Android versions reject adding
	 * a header to a ListView that already has an adapter. The header opens identity details only
	 * when an identity entry exists.
	 */
	private void setupHeader() {
		headerIdentity = inflater.inflate(R.layout.devices_identity_header, listView, false);
		txName = (TextView) headerIdentity.findViewById(R.id.name);
		btIdentity = (ImageView) headerIdentity.findViewById(R.id.info);
		if (syncController.getUserIdentityEntry() != null) {
			txName.setText(syncController.getUserIdentityEntry().userName);
			headerIdentity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startFragment(getActivity(), IdentityDetailsFragment.class);
				}
			});
		}
		listView.setAdapter(null);
		listView.addHeaderView(headerIdentity, null, false);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns at the first checked device; an empty list gives false.
	 */
	private boolean hasChecked() {
		for (MasterDevice device : devices) {
			if (device.isChecked()) { 
				return true;
			}
		} 
		return false;
	}

	/**
	 * With checkAods true only AOD devices end up checked; with false every check is cleared.
	 */
	private void resetChecks(boolean checkAods) {
		for (MasterDevice device : devices) {
			device.setChecked(checkAods && device.isAod());
		}
	}

	private void getDevices() {
		// A new ArrayList, so removing and sorting below do not change the controller's list,
		// although the MasterDevice objects in it are shared.
		devices = new ArrayList<MasterDevice>(syncController.getDevices());
		if ((!showChecks) && (stubDevice != null)) {
			devices.add(stubDevice);
		}
		// Check mode drops only the first device that isSelf, because the own device cannot be a
		// share target.
		if (showChecks) {
			int selfIndex = -1;
			for (int i = 0; i < devices.size(); i++) {
				MasterDevice device = devices.get(i);
				if (device.isSelf()) {
					selfIndex = i;
					break;
				}
			}
			if (selfIndex > -1) {
				devices.remove(selfIndex);
			}
		}
		Collections.sort(devices, new Comparator<MasterDevice>() {
			@Override
			public int compare(MasterDevice lhs, MasterDevice rhs) {
				// The own device sorts before all others. Otherwise online devices
				// sort before offline ones, and devices in the same state sort by name. For
				// example, an online lhs against an offline rhs gives -1, so lhs comes first.
				if (lhs.isSelf() != rhs.isSelf()) {
					return lhs.isSelf() ? -1 : 1;
				} else if (lhs.isOnline() == rhs.isOnline()) {
					// String.compareTo is case-sensitive and compares UTF-16 values, so "Zed"
					// sorts before "adam" because 'Z' (90) is less than 'a' (97).
					return lhs.getDeviceName().compareTo(rhs.getDeviceName());
				} else if (rhs.isOnline()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * The list is rebuilt on the calling thread, and the adapter is changed inside runOnUiThread
	 * because list adapters must be updated on the UI thread.
	 */
	private void updateDevices() {
		getDevices();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setDevices(devices);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Matches peers to devices by id in a nested loop and only ever sets checks, never clears
	 * them; a null list on either side does nothing.
	 */
	private void updateCheckedDevices(List<FolderPeerEntry> peers) {
		if ((peers == null) || (devices == null)) {
			return;
		}
		for (FolderPeerEntry peer : peers) {
			for (MasterDevice device : devices) {
				if (peer.getId().equals(device.getId())) {
					device.setChecked(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// When the "is_popup" argument is true no menu is added. Otherwise share link appears only
		// in check mode and add device only in normal mode.
		if (!(Boolean) getParam("is_popup", false)) {
			inflater.inflate(R.menu.devices_menu, menu);

			MenuItem shareMenuItem = menu.findItem(R.id.share_link);
			MenuItem addDeviceItem = menu.findItem(R.id.add_device);
			if (!showChecks) {
				shareMenuItem.setVisible(false);
			} else {
				addDeviceItem.setVisible(false);
			}
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public void onCreateDialogOptionsMenu(IDialogWithOptionsMenu dialogWithOptionsMenu) {
		// The dialog form of the menu sends its clicks through onOptionsItemSelected, so both
		// menus share one switch.
		dialogWithOptionsMenu.createDialogOptionsMenu(R.menu.devices_menu_share, new Toolbar.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				onOptionsItemSelected(item);
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share_link:
				showSharePopup();
				break;
			case R.id.add_device:
				syncUIController.tryToAddDevice();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both actions act on the user's own device through the controller, whichever row's popup was
	 * used.
	 */
	private void menuClick(MenuItem item, MasterDevice device) {
		switch (item.getItemId()) {
			case R.id.rename:
				renameMyDevice();
				break;
			case R.id.unlink:
				unlinkMe();
				break;
		}
	}

	private void unlinkMe() {
		SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
		builder.setTitle(R.string.unlink_device_conf_title);
		builder.setMessage(R.string.unlink_device_conf_msg);
		// The disconnect listener is registered only on confirmation, right before
		// unlinkFromMaster, so cancelling leaves nothing registered.
		builder.setPositiveButton(R.string.unlink, true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				syncController.registerMessengerListener(disconnectMasterListener);
				syncController.unlinkFromMaster();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Does nothing when there is no identity entry. An invalid name reopens the dialog, filled
	 * with the stored device name rather than the text just typed.
	 */
	private void renameMyDevice() {
		final UserIdentityEntry uie = syncController.getUserIdentityEntry();
		if (uie != null) {
			SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
			builder.setTitle(R.string.rename);

			View renameView = inflater.inflate(R.layout.rename_dialog, null, false);
			final EditText etName = (EditText) renameView.findViewById(R.id.et_name);
			builder.setView(renameView);
			etName.setText(uie.deviceName);
			etName.selectAll();
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newName = etName.getText().toString();
					// Stored on the fragment so renameDeviceListener can apply the name once the
					// service confirms it.
					DevicesFragment.this.newName = newName;
					if (Utils.validateName(newName)) {
						syncController.registerMessengerListener(renameDeviceListener);
						syncController.renameDevice(newName);
					} else {
						renameMyDevice();
					}
				}
			});
			builder.show();
		}
	}

	public void showSharePopup() {
		// Shares the folder path from the arguments, which is set only in check mode.
		ShareBackupDialogFragment shareDialog = new ShareBackupDialogFragment(getActivity(), folder);
		shareDialog.show(getActivity().getFragmentManager(), "share");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter so the old ListView does not keep it after the view is gone.
		listView.setAdapter(null);
	}

	@Override
	public void onResume() {
		// deviceLinker is assigned only here, so the row and popup handlers that call cancel or
		// retry depend on the fragment having resumed at least once.
		deviceLinker = DeviceLinker.getInstance();
		deviceLinker.setContext(getActivity());
		syncController.registerMessengerListener(devicesUpdateListener);
		deviceLinker.connectUI(linkingBehavior);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Drops the listeners and linker callbacks tied to the visible screen;
		// createFolderListener stays registered until onStop, so a folder creation that finishes
		// while paused still starts the share.
		syncController.unregisterMessengerListener(devicesUpdateListener);
		syncController.unregisterMessengerListener(renameDeviceListener);
		syncController.unregisterMessengerListener(getPeersListener);
		deviceLinker.disconnectUI();
		super.onPause();
	}

	@Override
	public void onStop() {
		syncController.unregisterMessengerListener(createFolderListener);
		super.onStop();
	}

	/**
	 * Lookup order is the cached folder, then folderId when given, then the path argument; the
	 * first result found is cached.
	 */
	private SyncFolder getSyncFolder(FolderId folderId) {
		if (syncFolder != null) {
			return syncFolder;
		}
		if (folderId != null) {
			syncFolder = SyncController.getInstance().getSyncFolderById(folderId);
		}
		if (syncFolder == null) {
			syncFolder = SyncController.getInstance().getSyncFolderByPath(folder);
		}
		return syncFolder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
