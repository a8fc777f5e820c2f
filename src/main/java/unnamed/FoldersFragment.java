/*
 * Main folder list screen. It sorts the sync controller's folders into four groups for
 * FolderListAdapter, wires the floating action menu, row popups and toggles, and runs a repeating
 * status line. Lifecycle methods pair each registration with a removal: message callbacks across
 * onStart and onStop, and the property listener, resume callback and status handler across
 * onResume and onPause. A property change from the controller runs groupFolders and hands the
 * result to FolderListUpdater on the UI thread. The static helpers let the listener classes reach
 * fragment state and build its dialogs.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.sync.ui.activity.UsersActivity;
import com.brinodex.sync.ui.view.FloatingActionButton;
import com.brinodex.sync.ui.view.FloatingActionMenu;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public final class FoldersFragment extends LeftFragmentBase implements ActionBar.OnNavigationListener {
	/**
	 * Log tag returned by getLogTag and read by StatusUpdateRunnable.
	 */
	public static final String TAG6 = Utils.getTag("FoldersFragment");
	MenuItem syncMenuItem;
	TextView counterView;
	View emptyView;
	protected FolderListAdapter adapter;
	ListView listView;
	private List folders;
	FloatingActionMenu actionMenu;
	private FloatingActionButton fabAddFolder;
	private FloatingActionButton fabAddFile;
	private FloatingActionButton fabAddLink;
	private FloatingActionButton fabAddSync;
	TextView statusView;
	private ViewGroup backgroundContainer;
	private ViewGroup actionContainer;
	/**
	 * Main-thread handler created in onResume and cleared in onPause; StatusUpdateRunnable reposts
	 * itself through it.
	 */
	Handler handler;
	/**
	 * Folder path returned with request code 2. It is copied into pendingFolderPath so the next
	 * resume can open it.
	 */
	String pendingFolder;
	/**
	 * Current action bar filter. It is set from the navigation position and pushed into the
	 * adapter's folder model.
	 */
	private FilterMode filter = FilterMode.ALL;

	/**
	 * Posted in onResume. It keeps reposting itself every second until onPause removes it.
	 */
	Runnable statusRunnable = new StatusUpdateRunnable(this);

	private PropertyChangeListener propertyListener = new FolderChangeListener(this);

	private View.OnClickListener popupListener = new FolderPopupClickListener(this);

	/**
	 * These callbacks take addCallback(cb, false) in onStart or onResume and removeCallback in
	 * onStop or onPause.
	 */
	private TwoArgCallback toggleListener = new FolderToggleListener(this);
	private MessageListener startCallback = new StartMessageCallback(this, 102);
	private MessageListener resumeCallback = new ResumeMessageCallback(this, 128);
	private MessageListener stopCallback = new RefreshAfterSyncListener(this, 25);
	private MessageListener pendingCallback = new NoOpMessageListener(124);
	/**
	 * Set in onActivityResult and used once in onResume, which clears it after opening the backup
	 * dialog.
	 */
	private String pendingFolderPath = null;

	/**
	 * Builds the add-folder confirmation. The positive button goes to ConfirmAddFolderListener,
	 * and cancel only closes the dialog.
	 */
	static void showConfirmDialog(FoldersFragment fragment, SyncFolder folder) {
		CustomAlertBuilder builder = new CustomAlertBuilder(fragment.getActivity());
		builder.setTitleRes(2131099698);
		builder.setMessageRes(2131099705);
		builder.setPositiveButton(2131099697, new ConfirmAddFolderListener(fragment, folder));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * The controller's refreshing state is read when the dialog opens and handed to
	 * PendingKeyDialogListener, so the listener gets that value rather than one read later.
	 */
	static void showPendingKeyDialog(FoldersFragment fragment, SyncFolder folder) {
		boolean isRefreshing = fragment.syncService.isRefreshing;
		CustomAlertBuilder builder = new CustomAlertBuilder(fragment.getActivity());
		builder.setTitleRes(R.string.key_options_title);
		// The folder path is made readable, put into the message format string, and rendered as
		// HTML.
		builder.setMessageText(Html.fromHtml(String.format(fragment.getString(R.string.pending_key_message),
				Utils.makeReadablePath(folder.folderPath))));
		builder.setPositiveButton(R.string.ok, new PendingKeyDialogListener(fragment, folder, isRefreshing));
		builder.setNegativeButton(R.string.cancel, new EmptyDialogClickListener());
		builder.setCancelable(true);
		builder.show();
	}

	public static ViewGroup getBackgroundContainer(FoldersFragment fragment) {
		return fragment.backgroundContainer;
	}

	/**
	 * The empty view shows only when the adapter reports exactly one entry; any other count hides
	 * it.
	 */
	static void updateEmptyView(FoldersFragment fragment) {
		boolean emptyFolders = fragment.adapter.getCount() == 1;
		fragment.emptyView.setVisibility(!emptyFolders ? View.GONE : View.VISIBLE);
	}

	/**
	 * Grouping runs on the thread that fired the property change, and only the adapter update is
	 * moved to the UI thread.
	 */
	static void reloadFolders(FoldersFragment fragment) {
		List groupedFolders = fragment.groupFolders();
		fragment.getActivity().runOnUiThread(new FolderListUpdater(fragment, groupedFolders));
	}

	static String getPendingSelection() {
		return null;
	}

	static boolean isSelectionPending() {
		return false;
	}

	/**
	 * Inflates the list and moves the floating action menu into the activity's container. It then
	 * wires the buttons and builds the adapter from a fresh grouping. Finally it either warns that
	 * the service is already running or shows progress while the core is still starting.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.files, container, false);
		listView = (ListView) v.findViewById(2131624165);
		emptyView = v.findViewById(2131624166);
		backgroundContainer = (ViewGroup) getActivity().findViewById(R.id.dark_layer);
		actionContainer = (ViewGroup) getActivity().findViewById(R.id.floating_actions_container);
		final ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);

		actionMenu = (FloatingActionMenu) v.findViewById(R.id.multiple_actions);
		fabAddFolder = (FloatingActionButton) v.findViewById(R.id.action_add_folder);
		fabAddFile = (FloatingActionButton) v.findViewById(R.id.action_add_file);
		fabAddLink = (FloatingActionButton) v.findViewById(R.id.action_add_link);
		fabAddSync = (FloatingActionButton) v.findViewById(R.id.action_sync);

		((ViewGroup) actionMenu.getParent()).removeView(actionMenu);
		// The menu is first removed from its inflated parent, because a view can have only one
		// parent and addView throws otherwise.
		actionContainer.addView(actionMenu);

		backgroundContainer.setVisibility(View.VISIBLE);
		backgroundContainer.bringToFront();
		content.requestLayout();
		content.invalidate();

		backgroundContainer.setOnTouchListener(new FabTouchListener(this));

		backgroundContainer.getBackground();
		actionMenu.setOnFloatingActionsMenuUpdateListener(new MenuButtonHolder(this));

		fabAddFolder.setOnClickListener(new FabCreateClickListener(this));
		fabAddFile.setOnClickListener(new FabRefreshClickListener(this));
		fabAddLink.setOnClickListener(new FabSharedClickListener(this));
		fabAddSync.setOnClickListener(new FabActionClickListener(this));
		statusView = (TextView) v.findViewById(R.id.status);
		// When the event registry is enabled, any locked folder in the controller is cleared
		// before the list is built.
		if (EventRegistry.getInstance().enabled) {
			syncService.setLockedFolder((SyncFolder) null);
		}
		// popupListener and toggleListener are shared by every row the adapter creates.
		adapter = new FolderListAdapter(getActivity(), groupFolders(), popupListener,
				toggleListener);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new FolderListItemClickListener(this));

		getActivity().getActionBar();

		new FolderFilterAdapter(getActivity(), FilterMode.values());

		SyncController.getInstance();
		// If the service is already running, only the running-service dialog is shown; the startup
		// progress check runs only in the else branch.
		if (SyncController.isServiceRunning()) {
			CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
			builder.setTitleRes(R.string.running_service_title);
			builder.setMessageRes(R.string.running_service_message);
			builder.setPositiveButton(R.string.ok, new ExitDialogClickListener(this));
			builder.show();
		} else {
			SyncController syncService = this.syncService;
			boolean startingCore = syncService.isStartingCore;
			boolean coreStarted = syncService.isCoreStarted;
			boolean flag = false;
			// Progress shows only while the core has begun starting but has not finished; onResume
			// hides it once isCoreStarted is true.
			if (startingCore && !coreStarted) {
				flag = true;
			}
			if (flag) {
				Dialogs.showProgressWithTitle(getActivity(), null, getString(R.string.error_creatingFolder));
			}
		}
		return v;
	}

	public final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onDestroy() {
		popupListener = null;
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Splits the controller's folders into four lists in a fixed order: regular, mobile backup,
	 * pending key, remote. Each folder goes to the first test it matches, checked as mobile
	 * backup, then pending key, then remote. So a remote folder with a pending key lands in the
	 * pending group. A null folder list still yields four empty groups.
	 */
	final List groupFolders() {
		ArrayList regular = new ArrayList();
		ArrayList mobileBackup = new ArrayList();
		ArrayList pending = new ArrayList();
		ArrayList remote = new ArrayList();
		folders = syncService.folders;
		if (folders != null) {
			// The loop holds the list's monitor, so other code that locks the same list cannot
			// change it during iteration.
			synchronized (folders) {
				for (SyncFolder x : (List<SyncFolder>) folders) {
					if (x.syncType == StorageType.MobileBackup) {
						mobileBackup.add(x);
						continue;
					}
					if (x.pendingKey) {
						pending.add(x);
						continue;
					}
					if (x.syncType.isRemote()) {
						remote.add(x);
						continue;
					}
					regular.add(x);
				}
			}
		}

		List groups = new ArrayList();
		groups.add(regular);
		groups.add(mobileBackup);
		groups.add(pending);
		groups.add(remote);
		return groups;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_filemanager, menu);
		// The queued item's action view holds a counter. The counter is made visible, but the item
		// itself starts hidden.
		syncMenuItem = menu.findItem(R.id.item_queued);
		RelativeLayout pendingTransferCounter = (RelativeLayout) syncMenuItem.getActionView();
		counterView = (TextView) pendingTransferCounter.findViewById(R.id.txt_count);
		counterView.setVisibility(View.VISIBLE);
		// Clicks on this custom action view go to MenuActionClickListener, not to
		// onOptionsItemSelected.
		pendingTransferCounter.setOnClickListener(new MenuActionClickListener(this, menu));
		syncMenuItem.setVisible(false);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true. Any other item is passed to the superclass and its answer is
		// returned.
		boolean flag = true;
		switch (item.getItemId()) {
			case R.id.item_queued:
				PendingMessageQueue.getInstance().enqueue(new OpenFragmentAction());
				break;
			case R.id.item_share_folder:
				folderActions.showFragmentForCode(AppConfig.SHARE_FOLDER);
				break;
			case R.id.item_create_folder_new:
				requestCreateFolder();
				break;
			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}
		return flag;
	}

	public final void requestCreateFolder() {
		// Folder creation waits until the controller has loaded its folders; before that only a
		// warning message is shown.
		if (!syncService.foldersLoaded) {
			Dialogs.showLong(getActivity(), getString(R.string.upgrade_warn));
		} else {
			EventRegistry.getInstance().register(new FragmentLauncher(this));
		}
	}

	@Override
	public final boolean onNavigationItemSelected(int position, long id) {
		// The spinner position indexes FilterMode.values(), so the navigation list must follow
		// enum order. A position past the end throws.
		filter = FilterMode.values()[position];
		FolderListAdapter fileItemAdapter = adapter;
		FilterMode filterMode = filter;
		fileItemAdapter.folderModel.filter = filterMode;
		fileItemAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result code of 0 (Activity.RESULT_CANCELED) is dropped without calling the superclass.
		// For request code 2, a missing folder extra also returns early; otherwise the path is
		// kept for onResume.
		if (resultCode != 0) {
			if (requestCode == 2) {
				pendingFolder = intent.getStringExtra("folder");
				if (pendingFolder == null) {
					return;
				}
				pendingFolderPath = pendingFolder;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public final boolean canGoBack() {
		// Back first collapses an expanded action menu, then closes an open right drawer, and only
		// then defers to the superclass; the first two cases return true.
		FloatingActionMenu floatingActionMenu = actionMenu;
		boolean isExpanded = floatingActionMenu.expanded;
		boolean flag;
		if (isExpanded) {
			floatingActionMenu.collapse();
			flag = true;
		} else {
			BaseDrawerActivity drawerActivity = getSyncActivity();
			boolean isRightDrawerExpanded = drawerActivity.rightDrawerView != null
					&& drawerActivity.drawerLayout.isDrawerOpen(drawerActivity.rightDrawerView);
			if (isRightDrawerExpanded) {
				getSyncActivity().closeDrawer();
				flag = true;
			} else {
				flag = super.canGoBack();
			}
		}
		return flag;
	}

	@Override
	public final void onPause() {
		// Stops the status loop. Setting handler to null lets onResume create a fresh one.
		if (handler != null) {
			handler.removeCallbacks(statusRunnable);
			handler = null;
		}
		// Removes the resume callback and property listener that onResume added.
		syncService.removeCallback(resumeCallback);
		SyncController syncService = this.syncService;
		PropertyChangeListener listener = this.propertyListener;
		syncService.changeSupport.removePropertyChangeListener(listener);
		super.onPause();
	}

	@Override
	public final void onStart() {
		// These two callbacks are removed again in onStop.
		syncService.addCallback(stopCallback, false);
		syncService.addCallback(pendingCallback, false);
		super.onStart();
	}

	@Override
	public final void onStop() {
		syncService.removeCallback(stopCallback);
		syncService.removeCallback(pendingCallback);
		// onStop also removes startCallback, besides the two that onStart adds.
		syncService.removeCallback(startCallback);
		super.onStop();
	}

	@Override
	public final void onResume() {
		// The status loop starts at once on every resume.
		handler = new Handler(Looper.getMainLooper());
		handler.post(statusRunnable);
		// Hides a progress dialog left over from onCreateView once the core has started.
		if (syncService.isCoreStarted && Dialogs.isProgressShowing()) {
			Dialogs.hideProgress();
		}
		syncService.addCallback(resumeCallback, false);
		SyncController syncService = this.syncService;
		PropertyChangeListener listener = this.propertyListener;
		syncService.changeSupport.addPropertyChangeListener(listener);
		// Cleared after use, so the backup dialog opens once for each returned result.
		if (pendingFolderPath != null) {
			folderActions.openBackupDialog(pendingFolderPath, true);
			pendingFolderPath = null;
		}
		super.onResume();
	}

	@Override
	public final void onDestroyView() {
		// StatusUpdateRunnable checks syncService for null before reading it, since it is nulled
		// here.
		syncService = null;
		super.onDestroyView();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final String getLogTag() {
		return TAG6;
	}

	/**
	 * Dispatches popup menu choices. Remove requires the host listener to implement
	 * FolderListener, and delete-from-all asks for confirmation first.
	 */
	static void onFolderMenuItemClick(FoldersFragment fragment, MenuItem item, SyncFolder folder) {
		switch (item.getItemId()) {
			case R.id.share:
				fragment.folderActions.openFolderShare(folder);
				break;
			// Pause/resume follows the folder's paused flag: a paused folder is started, and any
			// other folder is stopped.
			case R.id.pause_resume:
				if (folder.paused) {
					folder.startSync();
					break;
				}
				folder.stopSync();
				break;
			case R.id.remove:
				((FolderListener) fragment.listener).onFolderRemoved(folder);
				break;
			case R.id.users:
				// The users screen gets the folder path under the key folder.
				Utils.startActivity(fragment.getActivity(), UsersActivity.class,
						new SerializedPair("folder", folder.folderPath));
				break;
			case R.id.proptery_or_files:
				fragment.getSyncActivity().showFolder(folder);
				break;
			case R.id.properties:
				fragment.folderActions.showFolderDetails(folder);
				break;
			// This case only opens a confirmation titled with the folder's display name;
			// DeleteFromAllListener sends the request once it is confirmed.
			case R.id.delete_from_all: {
				CustomAlertBuilder builder = new CustomAlertBuilder(fragment.getActivity());
				String titleFormat = fragment.getString(R.string.delete_from_all_all);
				builder.setTitleText(String.format(titleFormat, folder.getDisplayName()));
				builder.setMessageRes(R.string.delete_from_all_confirm);
				builder.setConfirmButton(R.string.delete_from_all, new DeleteFromAllListener(fragment, folder));
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				break;
			}
			default:
				break;
		}
	}

}
