/*
 * Lists the known devices in one of two modes chosen by the chow_checks parameter. In selection
 * mode each row has a check, and createFolder either creates a backup folder or shares an existing
 * folder, found by path, with the checked devices. Otherwise it lists the devices under a
 * clickable header for the current identity. loadDevices builds the list from the service and
 * sorts it. Listeners registered in onResume are removed in onPause, and peersListener is removed
 * in onStop.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSyncFragment extends BaseSyncFragment {

	public static final String TAG10 = Utils.getTag("DevicesFragment");

	/**
	 * Built once in onCreate over devices; UpdateDevicesRunnable later points it at a rebuilt
	 * list.
	 */
	FileItemAdapter adapter;

	/**
	 * A sorted copy of syncService.devices holding DeviceItem elements, replaced by each
	 * loadDevices call.
	 */
	List devices;

	/**
	 * From the create_backup parameter; in selection mode it makes createFolder create a backup
	 * folder instead of sharing.
	 */
	boolean createBackup;

	ListView listView;
	TextView emptyText;
	ProgressBar progressBar;

	String folderKey;
	private boolean showChecks;
	private View progressContainer;
	/**
	 * The folder path, read from the folder parameter only in selection mode; the backup branch of
	 * createFolder passes it on as well.
	 */
	String folderId;
	private View headerView;

	/**
	 * Cached by the first successful lookup in createFolder and reused by later calls.
	 */
	SyncFolder syncFolder;

	/**
	 * Registered by createFolder just before the folder is added to the selected devices.
	 */
	MessageListener folderListener = new AddFoldersListener(this, 102);

	/**
	 * Registered on the controller when a backup folder is created, and removed in onStop.
	 */
	MessageListener peersListener = new CreateFolderListener(this, 152);

	private CompoundButton.OnCheckedChangeListener checkListener = new CheckedItemListener();
	private LayoutInflater inflater;
	private View folderHeader;
	private TextView folderNameText;

	private MessageListener reloadListener = new ReloadListener(this, 136);

	private MessageListener refreshListener = new DevicesRefreshListener(this, 127);

	/**
	 * Registered in selection mode before peers are requested; onPause also removes it.
	 */
	private MessageListener folderPeersListener = new FolderPeersListener(this, 145);

	MessageListener syncRefreshListener = new SyncRefreshListener(this, 146);

	MessageListener disconnectListener = new DisconnectListener(this, 140);

	private android.view.View.OnClickListener clickListener = new ItemMenuClickListener(this);

	/**
	 * When it is not null outside selection mode, loadDevices appends it to the list before
	 * sorting.
	 */
	DeviceItem pendingDevice = null;

	String newName;

	/**
	 * Assigned in onResume; onPause dereferences it, so a pause must follow a resume.
	 */
	DeviceLinker syncManager;

	private DeviceLinkBase linkerCallback = new LinkerCallback(this);

	@Override
	public final int getLayoutId() {
		return 2131100003;
	}

	@Override
	public final String getLogTag() {
		return TAG10;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both flags default to false when the parameter is absent.
		showChecks = (Boolean) getParamOr("chow_checks", Boolean.valueOf(false));
		createBackup = (Boolean) getParamOr("create_backup", Boolean.valueOf(false));

		loadDevices();

		// Every device starts unchecked unless a backup is being created, in which case a device
		// starts checked when bit value 4 is set in deviceType; for example, type 6 gives 6 & 4 =
		// 4 and is checked, while type 3 gives 0 and is not.
		if (showChecks) {
			for (DeviceItem device : (List<DeviceItem>) devices) {
				device.connected = (createBackup && ((device.deviceType & 4) == 4));
			}
		}

		adapter = new FileItemAdapter(getActivity(), devices, clickListener, checkListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_folder_settings, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);

		if (showChecks) {
			folderId = (String) getParam("folder");

			if (!createBackup) {
				// When sharing, the folder must still resolve by path; otherwise the fragment
				// closes and no view is returned.
				if (syncService.findFolderByPath(folderId) == null) {
					closeFragment();
					return null;
				}
			}

			// Added as a non-selectable header before setAdapter at the end of this method.
			headerView = inflater.inflate(R.layout.layout_devices_sync_top, listView, false);
			listView.addHeaderView(headerView, null, false);

			// In this layout the empty view is a button; tapping it runs createFolder with no id.
			emptyText = (Button) rootView.findViewById(R.id.empty);
			progressContainer = rootView.findViewById(R.id.progress_container);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
			progressContainer.setVisibility(View.VISIBLE);

			emptyText.setOnClickListener(new CreateFolderClickListener(this));
			adapter.selectionMode = true;

			// Only when sharing an existing folder: the rows of devices that already share it get
			// checked when FolderPeersListener replies.
			if (!createBackup) {
				syncService.addCallback(folderPeersListener, false);
				syncService.getFolderPeers(syncService.findFolderByPath(folderId));
			}
			listView.setOnItemClickListener(new ItemClickListener(this));
		} else {
			updateHeader();
			listView.setOnItemClickListener(new RetryClickListener(this));
		}

		listView.setAdapter(adapter);

		return rootView;
	}

	final void updateHeader() {
		// Drops the previous header so repeated refreshes leave only one.
		listView.removeHeaderView(folderHeader);

		folderHeader = inflater.inflate(R.layout.layout_this_folder_top, listView, false);

		folderNameText = (TextView) folderHeader.findViewById(R.id.name);
		folderHeader.findViewById(R.id.shareText);

		// Without an identity the header keeps its layout text and has no click handler.
		if (syncService.getCore() != null) {
			folderNameText.setText(syncService.getCore().userName);

			folderHeader.setOnClickListener(new StartFragmentClickListener(this));
		}

		// The adapter is detached before addHeaderView and attached again afterwards because older
		// Android versions reject adding a header to a list that already has an adapter.
		listView.setAdapter(null);
		listView.addHeaderView(folderHeader, null, false);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	final void loadDevices() {
		// The new ArrayList is a copy, so the filtering and sorting below leave the service's list
		// untouched.
		devices = new ArrayList(syncService.devices);

		if (!showChecks && pendingDevice != null) {
			devices.add(pendingDevice);
		}

		// Only the first device marked self is removed, so the user can't select this device
		// itself.
		if (showChecks) {
			// filter out this device
			int indx = -1;
			for (int i = 0; i < devices.size(); i++) {
				if (((DeviceItem) devices.get(i)).self) {
					indx = i;
					break;
				}
			}
			if (indx >= 0) {
				devices.remove(indx);
			}
		}

		// The sort runs last, so an appended pending device is ordered with the rest.
		Collections.sort(devices, new FolderItemComparator());
	}

	// Creates the backup folder, or shares the folder with the checked devices
	void createFolder(FolderId id) {
		// The backup branch ignores the checks and the id and syncs folderId with the MobileBackup
		// storage type.
		if (createBackup) {
			SyncController.getInstance().addCallback(peersListener, false);

			UsageStats.logFolderCreate(folderId);
			SyncController.getInstance().syncFolderSelective(folderId,
					StorageType.MobileBackup, true);
		} else {
			// Collects the checked devices and clears their checks, so a second call sends only
			// devices checked again since the first.
			List<DeviceItem> selectedFolders = new ArrayList<DeviceItem>();

			for (DeviceItem folderItem : (List<DeviceItem>) devices) {
				if (folderItem.connected) {
					selectedFolders.add(folderItem);
					folderItem.connected = false;
				}
			}

			// Lookup order is the given id first and then folderId, and only when nothing is
			// cached yet.
			if (syncFolder == null) {
				if (id != null) {
					syncFolder = SyncController.getInstance()
							.findFolderById(id);
				}

				if (syncFolder == null) {
					syncFolder = SyncController.getInstance()
							.findFolderByPath(folderId);
				}
			}

			syncFolder = syncFolder;

			// The progress bar replaces the empty button while the request runs.
			if (syncFolder != null) {
				syncService.addCallback(folderListener, false);
				syncService.addFolderToMasterDevices(syncFolder,
						selectedFolders);
				emptyText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				// With no folder found, the error is logged and the screen closes without sending
				// anything.
				Logger.error(new IllegalStateException("[DevicesFragment] created sync folder is null"));
				closeFragment();
			}
		}
	}

	/**
	 * Rebuilds the list here, but posts the adapter update to the UI thread so the adapter is only
	 * touched there.
	 */
	void reloadDevices() {
		loadDevices();
		getActivity().runOnUiThread(new UpdateDevicesRunnable(this));
	}

	/**
	 * Checks each device whose id equals some peer's id and never unchecks one. For example, peers
	 * A and B against devices A and C check only A. A null peer list or device list leaves the
	 * adapter untouched.
	 */
	void markConnectedPeers(List peerList) {
		if (peerList != null && devices != null) {
			for (FolderPeerEntry peer : (List<FolderPeerEntry>) peerList) {
				for (DeviceItem folderItem : (List<DeviceItem>) devices) {
					if (peer.getId().equals(folderItem.getId())) {
						folderItem.connected = true;
					}
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	// Popups get no options menu at all.
	Boolean isPopup = (Boolean) getParamOr("is_popup", Boolean.valueOf(false));

	if (!isPopup) {
		inflater.inflate(R.menu.menu_folder, menu);
		MenuItem itemShare = menu.findItem(R.id.action_share);
		MenuItem itemAdd = menu.findItem(R.id.action_add_folder);

		// The share item shows only in selection mode, and the add folder item only outside it.
		if (showChecks == false) {
			itemShare.setVisible(false);
		} else {
			itemAdd.setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}
}

	@Override
	public final void handleEvent(ToolbarMenuListenerSetter event) {
		event.setMenuItemClickListener(new ToolbarMenuListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share: {
			getActivity();
			// The dialog is created with the folder path and shown under the tag share.
			new FolderNameDialogFragment(folderId).show(getActivity().getFragmentManager(), "share");
			break;
		}
		case R.id.action_add_folder:
			folderActions.showFragmentForCode(AppConfig.FROM_DEVICES);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pre-fills the device name and selects it all so typing replaces it; RenameClickListener
	 * reads the edited text on confirm. Nothing opens when there is no identity.
	 */
	final void showRenameDialog() {
		UserIdentityEntry core = syncService.getCore();
		if (core != null) {
			CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
			builder.setTitleRes(R.string.renamed_folder_label);
			View dialogView = inflater.inflate(R.layout.layout_dialog_rename_folder, null, false);
			EditText editText = (EditText) dialogView.findViewById(R.id.editFolderName);
			builder.customView = dialogView;

			editText.setText(core.deviceName);
			editText.selectAll();

			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.renamed_folder_label, new RenameClickListener(this, editText));

			builder.show();
		}
	}

	/**
	 * The first item opens the rename dialog; the second asks for confirmation first, and
	 * DialogCancelListener acts only when it is confirmed.
	 */
	void onToolbarItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2131624317:
			showRenameDialog();
			break;
		case 2131624318: {
			CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
			builder.setTitleRes(2131100249);
			builder.setMessageRes(2131100248);
			builder.setConfirmButton(2131100247, new DialogCancelListener(this));
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter outlives the view because it is built in onCreate, so it is detached from
		// the destroyed list.
		listView.setAdapter(null);
	}

	@Override
	public void onResume() {
		// The linker is fetched before its behavior is set, and onPause depends on that
		// assignment.
		syncManager = DeviceLinker.getInstance();

		syncService.addCallback(reloadListener, false);
		syncService.addCallback(refreshListener, false);
		syncManager.setBehavior(linkerCallback);

		super.onResume();
	}

	@Override
	public void onPause() {
		syncService.removeCallback(reloadListener);
		syncService.removeCallback(refreshListener);
		syncService.removeCallback(syncRefreshListener);
		syncService.removeCallback(folderPeersListener);
		// Clearing the behavior stops linker events from reaching this fragment while it is
		// paused.
		syncManager.behavior = null;
		super.onPause();
	}

	@Override
	public void onStop() {
		// peersListener is kept through pause, so a backup reply still arrives until the fragment
		// stops.
		syncService.removeCallback(peersListener);
		super.onStop();
	}
}
