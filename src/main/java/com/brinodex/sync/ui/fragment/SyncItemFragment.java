/*
 * Shows one folder of a sync tree as a list and lets the user browse into folders, open or flag
 * files, and act on a multi-selection by sharing, syncing, clearing or removing it. The current
 * folder is set through setTreeRoot and then changes as the user navigates; setAdapter builds a
 * local or remote adapter over it. Element data arrives asynchronously: updateFiles asks the
 * folder for the visible range once scrolling stops, and the tree updater's onComplete refreshes
 * the adapter on the UI thread. isClickProccessing keeps navigation and adapter rebuilds from
 * overlapping, and working allows only one view request at a time. Action mode collects the
 * selected paths, and most actions confirm through a dialog before calling SyncController.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.ISyncTreeUpdaterCallback;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.SyncTreeElement;
import com.brinodex.sync.service.SyncTreeFile;
import com.brinodex.sync.service.SyncTreeFolder;
import com.brinodex.sync.service.SyncTreeRoot;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.adapter.LocalSyncEntryAdapter;
import com.brinodex.sync.ui.adapter.RemoteSyncEntryAdapter;
import com.brinodex.sync.ui.adapter.SyncTreeAdapter;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncItemFragment extends Fragment implements
		ISyncTreeUpdaterCallback, RemoteSyncEntryAdapter.SyncFolderFilesListener {
	protected static final String TAG = "BTSync-SyncItemFragment";
	/**
	 * Built by setAdapter from adapterType; navigation, selection state and data refreshes all go
	 * through it.
	 */
	protected SyncTreeAdapter adapter;
	private ListView listFolders;
	private SyncItemFragmentListener syncItemFragmentListener;
	/**
	 * Set by updateFiles when it sends a view request and cleared by onComplete, onCreateView and
	 * onResume, so no new request is sent while one is outstanding.
	 */
	private AtomicBoolean working = new AtomicBoolean();
	/**
	 * Guard taken by compareAndSet in setAdapter, onListItemClick and onBackKeyPress so these
	 * never run over each other; the lifecycle methods reset it so a stuck value cannot block taps
	 * for good.
	 */
	private AtomicBoolean isClickProccessing = new AtomicBoolean(false);
	/**
	 * The folder currently shown, which may lie anywhere below the tree root; root.getRoot() gives
	 * the SyncTreeRoot that owns the SyncFolder.
	 */
	private SyncTreeFolder root = null;
	/**
	 * Set when state is saved so that a following onDestroy keeps the tree active; onCreateView
	 * clears it again.
	 */
	private boolean isDeactivateDenied = false;
	/**
	 * Set in onAttach and cleared in onDetach and onDestroy; update only posts to the UI thread
	 * while it is non-null.
	 */
	protected Activity currentActivity;

	public static final int ADAPTER_LOCAL = 0;
	public static final int ADAPTER_REMOTE = 1;

	/**
	 * True while the list is idle; updateFiles does nothing during a scroll. It starts true so the
	 * first refresh can run before any scroll event.
	 */
	private AtomicBoolean isStopped = new AtomicBoolean(true);

	/**
	 * Held only while a multi-choice action mode is open, so onDetach can close it.
	 */
	private ActionMode actionMode;
	
	/**
	 * First visible row, saved in the state bundle and used to request and preload elements when
	 * the view is rebuilt or resumed.
	 */
	int lastPosition = 0;

	private int adapterType;

	public SyncItemFragment() {
		super();
	}

	/**
	 * A fragment recreated by the system through the empty constructor keeps adapterType at 0,
	 * which is ADAPTER_LOCAL, unless setAdapterType is called.
	 */
	public SyncItemFragment(int adapterType) {
		super();
		this.adapterType = adapterType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving state comes before destruction during a configuration change, so this stops
		// onDestroy from deactivating a tree that is still in use.
		isDeactivateDenied = true;
		// A null root is saved as an empty string; on restore, "" splits into a single element, so
		// the path walk does nothing and root stays as it is.
		outState.putString("root", root != null ? root.getPath() : "");
		outState.putInt("position", lastPosition);
	}

	public void setAdapterType(int adapterType) {
		this.adapterType = adapterType;

	}

	public SyncTreeFolder getRoot() {
		return root;
	}

	// ===========================================================
	// Methods and listeners
	// ===========================================================
	/**
	 * Callback for interaction with parent activity
	 * 
	 */
	public interface SyncItemFragmentListener {
		/**
		 * Trigger for callback when entering a new root folder
		 * @param newRoot
		 */
		void onRootChanged(SyncTreeFolder newRoot);
	}

	public void setSyncItemFragmentListener(
			SyncItemFragmentListener syncItemFragmentListener) {
		this.syncItemFragmentListener = syncItemFragmentListener;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.back:
			onBackKeyPress();
			break;
		case R.id.download:
			// The count and size come from the whole shown folder (the adapter's root entry), not
			// from a selection.
			final SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
					.getSyncFolder();
			final String nodePath = adapter.getRootEntry().getPath();

			long[] res = (long[]) SyncController.getInstance().getNodeSize(
					syncFolder.getFolderId(), nodePath).get(new long[] { 0, 0 });
			if (res[0] > 0) {
				SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
				String downlaodString = getString(R.string.download_files);
				ad.setTitle(String.format(downlaodString, res[0],
						Utils.readableFileSize(res[1])));
				ad.setPositiveButton(R.string.bt_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SyncController.getInstance().syncNodes(
										syncFolder, nodePath);
							}
						});
				ad.setNegativeButton(R.string.bt_negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad.setCancelable(true);
				ad.show();
			} else {
				// nothing to download
				SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
				ad.setTitle(R.string.no_files_to_download);
				ad.setPositiveButton(R.string.bt_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SyncController.getInstance().syncNodes(
										syncFolder, nodePath);
							}
						});
				ad.show();
			}
			break;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so update can reach the activity from background callbacks.
		currentActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isDeactivateDenied = false;
		Log.d(TAG, "[onCreateView]");

		View rootView = inflater.inflate(R.layout.syncitem, container, false);

		listFolders = (ListView) rootView.findViewById(R.id.listview);

		// Restoring only works when a root was already set on this instance; the saved path is
		// walked from that folder.
		if ((savedInstanceState != null) && (root != null)) {
			Log.v(TAG, "[onCreateView] Restore state");
			String rootPath = savedInstanceState.getString("root");
			if(rootPath==null)
				rootPath = "/";
			// A path such as "/a/b" splits into "", "a", "b"; the walk starts at index 1 and moves
			// into a and then b. If any segment is missing or is a file, newroot becomes null and
			// root is left unchanged.
			String[] path = rootPath.split("/");
			SyncTreeFolder newroot = root;
			for (int i = 1; i < path.length; i++) {
				SyncTreeElement element = newroot.getItem(path[i]);
				if (element != null && (element instanceof SyncTreeFolder))
					newroot = (SyncTreeFolder) element;
				else {
					newroot = null;
					break;
				}
			}

			if (newroot != null)
				root = newroot;
			
			lastPosition = savedInstanceState.getInt("position", 0);
			Log.v(TAG, "[onCreateView] Restore state position:"+lastPosition);
			
		}

		// Builds an adapter only when the list has none, starting at the restored scroll position.
		setAdapter(lastPosition);

		listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);
			}
		});

		listFolders.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A refresh is requested only when scrolling comes to rest, so rows that fly past
				// during a fling are not loaded.
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.v(TAG, "[onScrollStateChanged] stopped");
					isStopped.set(true);
					updateFiles();
				} else {
					Log.v(TAG, "[onScrollStateChanged] started");
					isStopped.set(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0)
					Log.v(TAG, "[onScroll] pos = 0");
				// Position 0 is never stored, so after scrolling back to the top lastPosition
				// keeps the last non-zero row.
				if (firstVisibleItem > 0) {
					lastPosition = firstVisibleItem;
				}

			}
		});

		// CHOICE_MODE_MULTIPLE_MODAL and MultiChoiceModeListener exist only from API level 11, so
		// older devices get plain single taps.
		if (Utils.hasHoneycomb()) {
			listFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		}

		if (Utils.hasHoneycomb()) {
			listFolders
					.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
						// Paths of the checked elements; it lives only from onCreateActionMode
						// until onDestroyActionMode.
						HashSet<String> selected;

						@Override
						public boolean onPrepareActionMode(ActionMode mode,
								Menu menu) {
							return true;
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
							actionMode = null;
							selected = null;
							// Clears the adapter's highlight map so rows do not stay marked after
							// the mode closes.
							adapter.getSelectedIds().clear();
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode,
								Menu menu) {
							selected = new HashSet<String>();
							// Each checked id is used as an adapter position to find the element,
							// and is also recorded as a selected index in the adapter.
							for (long id : listFolders.getCheckedItemIds()) {
								SyncTreeElement element = (SyncTreeElement) adapter
										.getItem((int) id);
								selected.add(element.getPath());
								adapter.getSelectedIds().put((int) id, true);
							}
							MenuInflater inflater = getActivity()
									.getMenuInflater();
							inflater.inflate(R.menu.files_download, menu);
							SyncFolder syncFolder = ((SyncTreeRoot) root
									.getRoot()).getSyncFolder();
							// Remove is hidden when the folder is read-only by access type or by
							// sync type, and Clear is hidden unless the folder syncs selectively.
							if ((syncFolder.getAccessType() == SyncFolder.FolderAccessType.READ_ONLY)
									|| (syncFolder.getSyncType() == FolderType.ReadOnly)) {
								menu.findItem(R.id.remove).setVisible(false);
							}
							if (!syncFolder.isSelective()) {
								menu.findItem(R.id.clear).setVisible(false);
							}
							int checkedCount = listFolders
									.getCheckedItemCount();
							actionMode = mode;
							switch (checkedCount) {
							case 0:
								mode.setTitle(null);
								break;
							case 1:
								mode.setTitle(getActivity().getString(
										R.string.one_selected));
								break;
							default:
								mode.setTitle(String.format(getActivity()
										.getString(R.string.items_selected),
										checkedCount));
								break;
							}
							return true;
						}

						@Override
						public boolean onActionItemClicked(ActionMode mode,
								MenuItem item) {
							// The set is copied into a list because the later dialogs run after
							// onDestroyActionMode has set selected to null.
							final ArrayList<String> filesToDownload = new ArrayList<String>(
									selected);

							switch (item.getItemId()) {
							case R.id.share:
								share(filesToDownload);
								mode.finish();
								break;
							case R.id.download:
								sync(filesToDownload, mode);
								mode.finish();
								break;
							case R.id.clear:
								clearFiles(filesToDownload, mode);
								mode.finish();
								break;
							case R.id.remove:
								removeFiles(filesToDownload, mode);
								mode.finish();
								break;
							}
							return true;
						}

						@Override
						public void onItemCheckedStateChanged(ActionMode mode,
								int position, long id, boolean checked) {
							int checkedCount = listFolders
									.getCheckedItemCount();

							SyncTreeElement element = (SyncTreeElement) adapter
									.getItem(position);
							// Rows whose element is not loaded yet are ignored, so they never
							// enter the selection or change the title.
							if (element != null) {
								adapter.selectView(position, checked);
								if (checked) {
									selected.add(element.getPath());
								} else {
									selected.remove(element.getPath());
								}
								switch (checkedCount) {
								case 0:
									mode.setTitle(null);
									break;
								case 1:
									mode.setTitle(getActivity().getString(
											R.string.one_selected));
									break;
								default:
									mode.setTitle(String
											.format(getActivity()
													.getString(
															R.string.items_selected),
													checkedCount));
									break;
								}
							}
						}
					});
		}
		// One-shot listener: on the first message it re-requests the elements at lastPosition,
		// then unregisters itself.
		SyncController.getInstance().registerMessengerListener(
				new MessageListener(25) {

					@Override
					public void onHandleMessage(MessageResultEvent e) {
						if (root != null) {
							// The returned count is not used; the call only touches the folder
							// before the view request.
							root.getElementCount();
							Log.v(TAG, "[OnCoreStartupListener] position:"+lastPosition);
							root.viewElements(lastPosition);
							root.preloadElementsForward(lastPosition);
						}
						SyncController.getInstance().unregisterMessengerListener(this);
					}
				});

		// Clears any view request left over from before the rebuild so updateFiles can run again.
		working.set(false);

		return rootView;
	}

	/**
	 * No-op when the list already has an adapter, so rebuilding the view does not reset
	 * navigation.
	 */
	private void setAdapter(int lastPosition) {
		if (listFolders.getAdapter() == null)
			setAdapter(adapterType, lastPosition);

	}

	/**
	 * Does nothing if a click or another rebuild holds the guard. ADAPTER_REMOTE needs root to be
	 * set, because it reads the SyncFolder from root's tree root.
	 */
	public void setAdapter(int adapterType, int lastPosition) {
		if (isClickProccessing.compareAndSet(false, true)) {
			switch (adapterType) {
			case ADAPTER_LOCAL:
				adapter = new LocalSyncEntryAdapter(getActivity(),
						R.layout.local_file_item);
				break;
			case ADAPTER_REMOTE:
				SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
						.getSyncFolder();

				adapter = new RemoteSyncEntryAdapter(getActivity(), syncFolder,
						R.layout.remote_file_item);
				((RemoteSyncEntryAdapter)adapter).setSyncFolderFilesListener(this);

				break;
			default:
				break;
			}

			// Positions the new adapter on the current folder and scroll row before the list is
			// attached to it.
			adapter.goTo(root, lastPosition);
			listFolders.setAdapter(this.adapter);
			isClickProccessing.set(false);
		}
	}

	@Override
	public void onDestroy() {
		currentActivity = null;
		isClickProccessing.set(false);
		// Deactivation is skipped when state has just been saved, so the restored fragment can
		// reuse the active tree.
		if (root != null && !isDeactivateDenied)
			root.deactivate();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		currentActivity = null;
		isClickProccessing.set(false);
		if (actionMode != null)
			actionMode.finish();
		super.onDetach();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		try {
			// onResume registers this callback; unregistering can throw IllegalStateException,
			// which is logged and not passed on.
			SyncController.getInstance().getSyncTreeUpdater()
					.unregisterSyncTreeUpdaterCallback(this);
		} catch (IllegalStateException e) {
			CrashlyticsWrapper.logException(e);
		}
		isClickProccessing.set(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "[onResume]");
		SyncController.getInstance().getSyncTreeUpdater()
				.registerSyncTreeUpdaterCallback(this);
		isClickProccessing.set(false);
		// Reactivates the folder deactivated or paused earlier, then asks for the saved row and
		// the ones after it so the list fills without waiting for a scroll.
		if (root != null) {
			root.activate();
			Log.d(TAG, "[onResume] preload items position:"+lastPosition);
			root.viewElements(lastPosition);
			root.preloadElementsForward(lastPosition);
		}
		working.set(false);
		super.onResume();
	}

	/**
	 * Takes the click guard and clears it on every return path, including the early returns; a
	 * second tap while one is being handled is only logged.
	 */
	protected void onListItemClick(int position) {
		Log.v(TAG, "[onListItemClick] entered");
		if (isClickProccessing.compareAndSet(false, true)) {

			if (adapter.getItem(position) instanceof SyncTreeFolder) {
				// The adapter moves into the folder and returns it; setRoot then activates it and
				// tells the listener.
				SyncTreeFolder item = adapter
						.goTo((SyncTreeFolder) adapter.getItem(position));
				setRoot(item);
			} else if (adapter.getItem(position) instanceof SyncTreeFile) {
				SyncFile file = ((SyncTreeFile) adapter.getItem(position))
						.getSyncFileAsync().get((SyncFile) null);
				if (file != null) {
					if (file.isLocal()) {
						SyncStatistic.track(file, SyncStatistic.FileAction.OPEN, null);
						// start new intent to open file
						final String filePath = file.getFullPath();
						final Intent newIntent = new Intent(
								android.content.Intent.ACTION_VIEW);
						MimeTypeMap myMime = MimeTypeMap.getSingleton();
						String mimeType = myMime.getMimeTypeFromExtension(Utils
								.fileExt(filePath));
						// Without a MIME type for the extension the user picks one from a list.
						// The chosen index selects from mimies by position, so the list entries
						// must be in the same order.
						if (mimeType == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(R.string.open_as).setItems(
									R.array.open_types,
									new DialogInterface.OnClickListener() {
										final String[] mimies = new String[] {
												"text/*", "audio/*",
												"video/*", "image/*", "*/*" };

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri uri = Uri
													.fromFile(new File(filePath));
											newIntent.setDataAndType(uri,
													mimies[which]);
											newIntent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											try {
												startActivity(newIntent);
											} catch (ActivityNotFoundException e) {
												CrashlyticsWrapper.logException(e);
											}
										}
									});
							builder.show();
						} else {
							Uri uri = Uri.fromFile(new File(filePath));
							newIntent.setDataAndType(uri, mimeType);
							// The URI also goes in EXTRA_STREAM, and read permission is granted
							// for apps that read the stream instead of the data.
							newIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
							newIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							try {
								startActivity(newIntent);
							} catch (ActivityNotFoundException e) {
								showCantOpenFile(file);
							}
						}
					} else {
						// A remote file of size 0 only shows a toast; nothing is flagged for
						// download.
						if(file.getSize()==0){
							isClickProccessing.set(false);
							AlertManager.showShortToast(getActivity(), getActivity().getString(R.string.file_is_empty));
							return;
						}
						// Download statistics are recorded only for files not yet synced, but the
						// download flag is set either way.
						if (!file.getIsSynced()) {
							SyncStatistic.track(file,
									SyncStatistic.FileAction.DOWNLOAD, null);
							SyncStatistics.downloadFile(SyncFileType
									.getType(file.getName()));
						}
						((SyncTreeRoot) root.getRoot()).getSyncFolder()
								.setDownloadFlag(file);
						// Refreshes the visible rows so the flagged file shows its new state.
						updateFiles();
					}
				} else {
					isClickProccessing.set(false);
					Log.v(TAG, "[onListItemClick] file is null -> return");
					return;
				}
			}
			isClickProccessing.set(false);
		} else {
			Log.w(TAG, "[onListItemClick] skipped");
		}
		Log.v(TAG, "[onListItemClick] exited");
	}

	private void showCantOpenFile(SyncFile file) {
		SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.cant_open_file_title,
				file.getName()));
		builder.setMessage(R.string.cant_open_file_msg);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}

	/**
	 * Sets the starting folder without notifying the listener, unlike setRoot, which navigation
	 * uses.
	 */
	public void setTreeRoot(SyncTreeRoot newroot) {
		if (newroot == null) {
			throw new NullPointerException("Root is null");
		}
		this.root = newroot;
		this.root.activate();
	}

	private void setRoot(SyncTreeFolder newroot) {
		if (newroot == null) {
			throw new NullPointerException("Root is null");
		}
		this.root = newroot;
		this.root.activate();
		if (syncItemFragmentListener != null)
			syncItemFragmentListener.onRootChanged(newroot);
	}

	/**
	 * isFull is not used; every update redraws the whole list on the UI thread, because onComplete
	 * can run on another thread.
	 */
	private void update(final boolean isFull) {
		if (currentActivity != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onComplete(ActionName action, StatusCode code,
			SyncTreeElement element, Object... params) {
		Log.d(TAG, "qqq onComplete" + adapterType);

		// The tree updater reports for all trees; a local callback is dropped by a remote fragment
		// and the other way round.
		if (((SyncTreeRoot) (element.getRoot())).isLocal() != (adapterType == ADAPTER_LOCAL))
			return;
		if (code == StatusCode.Success) {
			if (action == ActionName.GetElementCount)
				update(true);
			else
				update(false);
		}
		// The first extra parameter is logged as the error message, or "NULL" when there is none.
		if (code == StatusCode.Error) {
			Log.w(TAG,
					String.format(
							"[ISyncTreeUpdaterCallback - onComplete] Action: %s has been failed. Message: %s",
							action.toString(),
							(params.length > 0 ? params[0].toString() : "NULL")));
		}
		// Any completion, success or failure, allows the next view request.
		working.set(false);
	}


	/**
	 * Returns true when the adapter moved up a level, and false when it is already at the top or
	 * the guard is held, so the caller can handle back itself.
	 */
	public boolean onBackKeyPress() {
		boolean isStateChanged = false;
		if (isClickProccessing.compareAndSet(false, true)) {
			if (adapter.needUp()) {
				setRoot(adapter.goBack());
				isStateChanged = true;
				isClickProccessing.set(false);
			} else {
				isStateChanged = false;
				isClickProccessing.set(false);
			}
		}
		return isStateChanged;
	}

	/**
	 * Requests the visible window from the first visible row, clamped to 0, with the current child
	 * count as its length. It runs only with a root and a list, while idle and with no request
	 * outstanding.
	 */
	public void updateFiles() {
		if ((root != null) && (listFolders != null) && (isStopped.get())
				&& (working.compareAndSet(false, true))) {
			if (listFolders.getFirstVisiblePosition() <= 0)
				Log.v(TAG, "[updateFiles] getFirstVisiblePosition = 0");
			root.viewElements((listFolders.getFirstVisiblePosition() >= 0 ? listFolders
					.getFirstVisiblePosition() : 0), listFolders
					.getChildCount());
		}
	}

	/**
	 * The walk starts at index 0, so "a/b" moves into a and then b. It stops at the first segment
	 * that is missing or not a folder and keeps the deepest folder reached, so root is never left
	 * null.
	 */
	public void goTo(String rootPath) {
		String[] path = rootPath.split("/");
		SyncTreeFolder newroot = root;
		for (int i = 0; i < path.length; i++) {
			SyncTreeElement element = newroot.getItem(path[i]);
			if (element != null && (element instanceof SyncTreeFolder))
				newroot = (SyncTreeFolder) element;
			else
				break;
		}
		if (newroot != null)
			root = newroot;
		adapter.goTo(root);
	}

	private void sync(final ArrayList<String> filesToDownload,
			final ActionMode mode) {
		long totalFiles = 0;
		long totalSize = 0;
		final SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
				.getSyncFolder();
		// Sums the node sizes over all selected paths; for example, folders holding 3 and 2 files
		// give totalFiles 5 and one combined size in the message.
		for (final String nodePath : filesToDownload) {
			long[] res = (long[]) SyncController.getInstance().getNodeSize(
					syncFolder.getFolderId(), nodePath).get(new long[] { 0, 0 });
			totalFiles += res[0];
			totalSize += res[1];
		}
		// With nothing to fetch, only an informational dialog with no action is shown.
		if (totalFiles > 0) {
			SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
			String downlaodString = getString(R.string.download_files);
			ad.setTitle(R.string.sync);
			ad.setMessage(String.format(downlaodString, totalFiles,
					Utils.readableFileSize(totalSize)));
			ad.setPositiveButton(R.string.bt_positive,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (String nodePath : filesToDownload) {
								SyncController.getInstance().syncNodes(
										syncFolder, nodePath);
							}
							trackFilesOperation(filesToDownload, syncFolder,
									SyncStatistic.FileAction.DOWNLOAD, null);
							// Finishes the action mode again after confirming, since the dialog
							// outlives the action-item handler.
							mode.finish();
						}
					});
			ad.setNegativeButton(R.string.bt_negative, null);
			ad.setCancelable(true);
			ad.show();
		} else {
			// nothing to download
			SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
			ad.setTitle(R.string.no_files_to_download);
			ad.setPositiveButton(R.string.bt_positive, null);
			ad.show();
		}
	}

	@Override
	public void onCancelDownload() {
		updateFiles();
	}

	private void clearFiles(final ArrayList<String> filesToDownload,
			final ActionMode mode) {

		final SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
				.getSyncFolder();
		SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
		String downlaodString = getString(R.string.download_files);
		ad.setTitle(R.string.clear);
		// Confirmation before clearing; each path goes to SyncController.clearFiles and is tracked
		// as a DELETE with way "Current".
		ad.setMessage(getString(R.string.clear_offline_files));
		ad.setPositiveButton(R.string.clear, true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (String nodePath : filesToDownload) {
							SyncController.getInstance().clearFiles(syncFolder,
									nodePath);
						}
						trackFilesOperation(filesToDownload, syncFolder,
								SyncStatistic.FileAction.DELETE, "Current");
						mode.finish();
					}
				});
		ad.setNegativeButton(R.string.bt_negative, null);
		ad.setCancelable(true);
		ad.show();
	}

	/**
	 * Paths are joined to the folder's full path as plain strings to build each File.
	 */
	private void share(final ArrayList<String> filesToDownload) {
		Intent newIntent;
		int size = filesToDownload.size();
		final SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
				.getSyncFolder();
		if (size == 1) {
			newIntent = new Intent(android.content.Intent.ACTION_SEND);
			File file = new File(syncFolder.getFullPath()
					+ filesToDownload.get(0));
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(
							Utils.fileExt(file.getAbsolutePath()));
			if (mimeType == null) {
				mimeType = "*/*";
			}
			newIntent.setType(mimeType);
			Uri uri = Uri.fromFile(file);

			newIntent.putExtra(Intent.EXTRA_STREAM, uri);

		} else {
			newIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			String mimeType = null;
			String currentType = null;
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String nodePath : filesToDownload) {
				File node = new File(syncFolder.getFullPath() + nodePath);
				if ((mimeType == null) && (currentType == null)) {
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(
									Utils.fileExt(node.getAbsolutePath()));
				}
				if (mimeType != null) {
					currentType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(
									Utils.fileExt(node.getAbsolutePath()));
					if (!mimeType.equals(currentType))
						mimeType = null;
				}
				Uri uri = Uri.fromFile(node);
				uris.add(uri);
			}
			if (mimeType == null) {
				mimeType = "*/*";
			}
			newIntent.setType(mimeType);
			newIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Usage is tracked only when an activity was started; if no app can take the share,
		// nothing happens.
		try {
			startActivity(newIntent);
			SyncStatistic.track(SyncStatistic.FileAction.SHARE, null);
		} catch (android.content.ActivityNotFoundException ex) {
		}
	}

	private void removeFiles(final ArrayList<String> filesToDownload,
			final ActionMode mode) {

		final SyncFolder syncFolder = ((SyncTreeRoot) root.getRoot())
				.getSyncFolder();
		SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
		ad.setTitle(R.string.remove);
		ad.setMessage(R.string.remove_files_conf_msg);
		ad.setPositiveButton(R.string.remove, true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirmation before removing; each path goes to
						// SyncController.removeFile and is tracked as a DELETE with way "From
						// All", and then the visible rows are refreshed.
						for (String nodePath : filesToDownload) {
							SyncController.getInstance().removeFile(syncFolder,
									nodePath);
						}
						trackFilesOperation(filesToDownload, syncFolder,
								SyncStatistic.FileAction.DELETE, "From All");
						mode.finish();
						updateFiles();
					}
				});
		ad.setNegativeButton(R.string.bt_negative, null);
		ad.setCancelable(true);
		ad.show();
	}

	/**
	 * Deletes children first, depth-first, so each directory is empty when its own delete runs.
	 */
	private void deleteRecursive(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				deleteRecursive(child);

		file.delete();
	}

	private void trackFilesOperation(ArrayList<String> files, SyncFolder folder,
			SyncStatistic.FileAction action, String way) {
		// A single file is tracked with its File built from the folder path, and a multi-selection
		// as a single aggregate event without file details.
		if (files.size() == 1) {
			SyncStatistic.track(
					new File(folder.getFolderPath() + files.get(0)), action,
					way);
		} else {
			SyncStatistic.track(action, way);
		}
	}

}
