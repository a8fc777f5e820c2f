/*
 * A fragment that browses folders through a FileAdapter and hands the host a picked folder, a list
 * of checked files or a single file through closeWithResult. The TYPE param chooses between
 * picking files, with a multi-choice action mode whose share item returns the checked rows, and
 * picking a folder with the choose button, which checks permissions and may confirm in a dialog.
 * When setChecked supplies SelectActivity's shared set before the view is built, tapping a file
 * toggles it in that set instead of returning it. Navigation calls goTo or lvlUp on the adapter,
 * which reports back to onRootChanged, and per-folder scroll positions live in positions. The last
 * folder used is kept in PreferencesManager separately for file and folder picking and becomes the
 * next starting folder.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.ui.activity.SelectActivity;
import com.brinodex.sync.ui.adapter.FileAdapter;
import com.brinodex.sync.utils.FileUtils;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class FileListFragment extends BaseSyncFragment implements
		FileAdapter.FolderListListener {

	/**
	 * Joins the current root and the typed name in createNewFolder.
	 */
	private static final String PATH_SEPARATOR = "/";
	private static final String POSITION_KEY = "position";
	private static final String ROOT_KEY = "root";

	public static final String PARAM_POSITIONS = "positions";
	public static final String PARAM_INITIAL_PATH = "initial_path";

	public static final String FILES = "files";
	public static final String FILE = "file";
	public static final String FOLDER = "folder";

	public static final String EXTRA_SUBTITLE = "title";
	public static final String EXTRA_BACKUP = "backup";
	public static final String TYPE = "type";

	public static final int PICK_FILE = 0;
	public static final int PICK_FOLDER = 1;

	private String initialPath;

	private FileAdapter adapter;
	private Menu menu;

	private ListView fileList;

	/**
	 * Maps an absolute folder path to its first visible row; written when leaving a folder through
	 * goTo or onBackPressed, read in onRootChanged, and carried across recreation in the saved
	 * state.
	 */
	private Hashtable<String, Integer> positions;
	private TextView pathText;
	private boolean isBackup;
	/**
	 * True when the "EXTRA_SKIP_DIALOG" param is set, so add returns the folder without the
	 * confirmation dialog.
	 */
	private boolean mode;
	/**
	 * PICK_FILE or PICK_FOLDER, defaulting to PICK_FOLDER when no TYPE param is given.
	 */
	private int type;
	/**
	 * SelectActivity's selection of file paths, shared with its photo tab; null on the pickers.
	 */
	private Set<String> checked;

	public void setChecked(Set<String> checked) {
		this.checked = checked;
	}

	/**
	 * Needs checked to be set; only the plain files of the folder shown are added, never its
	 * subfolders.
	 */
	public void selectAll() {
		checked.addAll(getFiles());
		update();
	}

	public void deselectAll() {
		// Drops only this folder's files, so entries picked in other folders or on the photo tab
		// remain.
		checked.removeAll(getFiles());
		update();
	}

	/**
	 * SelectActivity's SHOW_ value for the files of the folder shown.
	 */
	public int hasAll() {
		List<String> files = getFiles();
		// A folder holding only subfolders also counts as empty here.
		if (files.isEmpty()) {
			return SelectActivity.SHOW_NOTHING;
		}
		return checked.containsAll(files) ? SelectActivity.SHOW_DESELECT : SelectActivity.SHOW_SELECT;
	}

	private List<String> getFiles() {
		List<String> files = new ArrayList<String>();
		// The adapter test in the loop condition yields an empty list before onCreateView has
		// built the adapter.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (!adapter.getItem(i).isDirectory()) {
				files.add(adapter.getItem(i).getPath());
			}
		}
		return files;
	}

	/**
	 * Marks the rows of the checked files.
	 */
	private void showChecked() {
		// With no shared set this marks nothing; callers reach it only once the adapter exists.
		for (int i = 0; checked != null && i < adapter.getCount(); i++) {
			fileList.setItemChecked(i, checked.contains(adapter.getItem(i).getPath()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Root and scroll row are saved so onCreateView can reopen the same folder at the same
		// place.
		outState.putString(ROOT_KEY, adapter.getRoot().getPath());
		outState.putInt(POSITION_KEY, fileList.getFirstVisiblePosition());
		outState.putString(PARAM_INITIAL_PATH, initialPath);
		// Hashtable is Serializable, which lets onCreate cast it straight back.
		outState.putSerializable(PARAM_POSITIONS, positions);
	}

	public void update() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			showChecked();
		}
	}

	private boolean isPickFiles() {
		return type == PICK_FILE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			positions = (Hashtable<String, Integer>) savedInstanceState
					.getSerializable(PARAM_POSITIONS);
		}
		// First creation, or a bundle without the map, starts with no remembered positions.
		if (positions == null) {
			positions = new Hashtable<String, Integer>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		String subtitle = (String) getParam(EXTRA_SUBTITLE, null);
		mode = (Boolean) getParam("EXTRA_SKIP_DIALOG", false);
		if (subtitle != null)
			getActivity().getActionBar().setSubtitle(subtitle);

		isBackup = (Boolean) getParam(FileListFragment.EXTRA_BACKUP, false);
		// type must be read before getInitialPath runs below, since that picks the preference by
		// type.
		type = (Integer) getParam(FileListFragment.TYPE, FileListFragment.PICK_FOLDER);

		View rootView = inflater.inflate(R.layout.file_list, container, false);

		pathText = (TextView) rootView.findViewById(R.id.path);
		fileList = (ListView) rootView.findViewById(R.id.filelist);

		File root = null;
		if (savedInstanceState != null) {
			// Restore the last root, scroll position and initial path.
			String rootStr = savedInstanceState.getString(ROOT_KEY);
			// A missing saved root falls through to the last used path from preferences.
			root = rootStr == null ? null : new File(rootStr);

			initialPath = savedInstanceState.getString(PARAM_INITIAL_PATH);
		}

		if (root == null) {
			root = new File(getInitialPath());
		}
		// initialPath is the upper bound for onBackPressed, which only climbs while the root lies
		// below it.
		if (initialPath == null) {
			initialPath = root.getPath();
		}

		// Passing this as FolderListListener makes every root change come back through
		// onRootChanged.
		adapter = new FileAdapter(getActivity(), root, //
				type == PICK_FILE, this);

		if (type == PICK_FILE) {
			// File picking returns rows through the action mode, so the button bar is hidden.
			rootView.findViewById(R.id.ll_butt).setVisibility(View.GONE);

			// Set the ListView selection mode
			fileList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			// Set the MultiChoice listener
			fileList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					MenuInflater inflater = getActivity().getMenuInflater();
					inflater.inflate(R.menu.file_select_menu, menu);
					mode.setTitle(R.string.select_items);
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode actionMode,
						Menu menu) {
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					switch (item.getItemId()) {
					case R.id.share:
						ArrayList<String> files = new ArrayList<String>();

						// This local shadows the checked field; it holds ListView row positions,
						// not paths.
						SparseBooleanArray checked = fileList
								.getCheckedItemPositions();
						int i = 0;
						// Every checked row is added by its toString, directories included; rows 0
						// and 2 checked out of 3 give a list of two entries.
						while (i < adapter.getCount()) {
							if (checked.get(i)) {
								files.add(adapter.getItem(i).toString());
							}
							i++;
						}
						// The folder shown is remembered as the next start for file picking.
						String path = adapter.getRoot().getPath();
						setLastUsedPath(path);
						closeWithResult(Activity.RESULT_OK, new Savable<ArrayList<String>>(FileListFragment.FILES, files));
						mode.finish();
						break;
					default:
						break;
					}
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					final int checkedCount = fileList.getCheckedItemCount();
					// Zero checked clears the subtitle, one shows one_selected, and 3 formats
					// items_selected with 3.
					switch (checkedCount) {
					case 0:
						mode.setSubtitle(null);
						break;
					case 1:
						mode.setSubtitle(getActivity().getString(
								R.string.one_selected));
						break;
					default:
						mode.setSubtitle(String.format(getActivity()
								.getString(R.string.items_selected),
								checkedCount));
						break;
					}
				}
			});
		}

		// Coming after the file-pick setup, this replaces the modal mode whenever a shared set is
		// present, which requires setChecked to have been called before the view is created.
		if (checked != null) {
			fileList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = adapter.getItem(position);
				// Directories always navigate; only files reach the read check and picking.
				if (!file.isDirectory()) {
					// An unreadable file gives a toast and is neither toggled nor returned.
					if (!file.canRead()) {
						AlertManager
								.showShortToast(
										getActivity(),
										String.format(
												getString(R.string.no_permissions_to_read_file),
												Utils.getOSName()));
					} else if (checked != null) {
						// Picked for SelectActivity: in or out of its selection.
						if (!checked.remove(file.getPath())) {
							checked.add(file.getPath());
						}
						showChecked();
						// The selection changed, so the host's options menu is rebuilt.
						getActivity().supportInvalidateOptionsMenu();
					} else {
						String path = adapter.getRoot().getPath();
						// In folder picking a tap on a file does nothing.
						if (isPickFiles()) {
							setLastUsedPath(path);
							closeWithResult(Activity.RESULT_OK, new Savable<String>(FileListFragment.FILE, file.getPath()));
						}
					}
				} else {
					goTo(file);
				}
			}
		});

		Button chooseButton = (Button) rootView.findViewById(R.id.choose);
		chooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Every failing case in checkPermissions has already shown its own message.
				boolean permissions = checkPermissions();
				if (permissions) {
					add();
				}
			}
		});

		fileList.setAdapter(adapter);
		// Only a restored fragment jumps back to its saved scroll row.
		if (savedInstanceState != null) {
			fileList.setSelectionFromTop(
					savedInstanceState.getInt(POSITION_KEY), 0);
		}
		setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * The positive button moves to the app folder FileUtils gives for the current root, creating
	 * it first; when that is null or cannot be made, nothing happens after the dialog closes.
	 */
	private void showNoAccessToExtOnKitkatMsg() {
		SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
		builder.setTitle(R.string.no_access);
		builder.setMessage(getString(R.string.toast_scnfr_nopermiss) + " " +
				getString(R.string.on_ext_sd_can_write_only_to));
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.go_to_allowed_dir,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File rootFolder = adapter.getRoot();
						final File appDir = FileUtils.getAppDir(getActivity(),
								rootFolder);
						if (appDir != null && (appDir.exists() || appDir.mkdirs())) {
							goTo(appDir);
						}
					}
				});

		builder.show();
	}

	private void add() {
		final File root = adapter.getRoot();
		final String path = root.getPath();
		// Without the skip flag the folder is confirmed in a dialog whose HTML message includes
		// the root path.
		if (mode == false) {
			try {
				SyncDialog.Builder builder = new SyncDialog.Builder(
						getActivity());
				builder.setTitle(isBackup ? String.format(getResources()
						.getString(R.string.backup_of), root.getName())
						: getString(R.string.dlg_addFolder_title));
				builder.setMessage(Html.fromHtml(String
						.format(getString(isBackup ? R.string.add_backup_confirmation
								: R.string.add_sync_folder_confirmation), root
								.getPath())));
				builder.setPositiveButton(R.string.add,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setLastUsedPath(path);
								closeWithResult(Activity.RESULT_OK, new Savable<String>(FileListFragment.FOLDER, path));
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else {
			// With the skip flag the folder is saved as last used and returned at once.
			setLastUsedPath(path);
			closeWithResult(Activity.RESULT_OK, new Savable<String>(FileListFragment.FOLDER, path));
		}
	}

	private String getInitialPath() {
		// File and folder picking each resume from their own last path.
		return isPickFiles() ? PreferencesManager.getLastPathUsedForFile()
				: PreferencesManager.getLastPathUsedForFolder();
	}

	private void setLastUsedPath(String path) {
		if (isPickFiles()) {
			PreferencesManager.setLastPathUsedForFile(path);
		} else {
			PreferencesManager.setLastPathUsedForFolder(path);
		}
	}

	private boolean checkPermissions() {
		boolean res = false;
		File rootFolder = adapter.getRoot();
		boolean canRead = rootFolder.canRead();
		// The read check applies only to backups; a readable backup folder then passes even when
		// it cannot be written, while a read-only sync folder fails with a message.
		if (!(isBackup && !canRead)) {
			boolean canWrite = rootFolder.canWrite();
			if (canWrite) {
				// A writable File is still confirmed through FileUtils.haveWritePermission.
				canWrite = FileUtils.haveWritePermission(rootFolder);
			}
			if (isBackup || canWrite) {
				res = true;
			} else {
				// External SD folders get the dialog offering the app folder, other folders a
				// toast.
				boolean isExt = FileUtils.isDirInExtSd(getActivity(),
						rootFolder);
				if (isExt) {
					showNoAccessToExtOnKitkatMsg();
				} else {
					AlertManager
							.showShortToast(
									getActivity(),
									String.format(
											getString(R.string.no_permissions_to_write),
											Utils.getOSName()));
				}
			}
		} else {
			AlertManager.showShortToast(getActivity(),
					String.format(getString(R.string.no_permissions_to_read_folder),
							Utils.getOSName()));
		}
		return res;
	}

	private void createNewFolder() {
		SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
		builder.setTitle(R.string.dlg_addFolder_title);
		final EditText input = new EditText(new ContextThemeWrapper(getActivity(), R.style.Light));
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);
		builder.setPositiveButton(R.string.bt_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Root /sdcard with the name Docs gives /sdcard/Docs.
				final String newFolderPath = adapter.getRoot().getPath() + PATH_SEPARATOR +
						input.getText().toString();

				final File newFolder = new File(newFolderPath);
				// Only a failed mkdir on a path that still does not exist is an error; an existing
				// folder of that name is simply opened.
				if (!newFolder.mkdir() && !newFolder.exists()) {

					final boolean isExt = FileUtils.isDirInExtSd(getActivity(), adapter
							.getRoot());
					if (isExt) {
						showNoAccessToExtOnKitkatMsg();
					} else {
						AlertManager
								.showShortToast(
										getActivity(),
										String.format(
												getString(R.string.no_permissions_to_write),
												Utils.getOSName()));
					}
				} else if (newFolder.exists()) {
					goTo(newFolder);
				}
			}
		});
		builder.setNegativeButton(R.string.bt_negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		// The keyboard opens together with the dialog so the name can be typed at once.
		dialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.file_list, menu);
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.back:
			// This goes up one level without the initialPath bound of onBackPressed and without
			// recording the scroll row.
			adapter.lvlUp();
			break;
		case R.id.new_folder:
			createNewFolder();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	private void goTo(File file) {
		// The key is the path still shown, captured before the adapter changes root.
		positions.put(pathText.getText().toString(),
				fileList.getFirstVisiblePosition());
		adapter.goTo(file);
	}

	@Override
	public void onRootChanged(File file) {
		// The path text is set first; goTo and onBackPressed read it as the key for the next move.
		setFilePatchText(file);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			Integer pos = positions.get(file.getAbsolutePath());
			// A folder not seen before opens at the top.
			fileList.setSelectionFromTop(pos != null ? pos : 0, 0);
			showChecked();
		}
	}

	private void setFilePatchText(File file) {
		if (file != null) {
			pathText.setText(file.getAbsolutePath());
		} else {
			pathText.setText("");
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean res = false;
		// With initialPath /sdcard, a root of /sdcard/Music climbs one level, while /sdcard itself
		// returns false so the host handles back.
		if (!adapter.getRoot().getPath().equals(initialPath)
				&& adapter.getRoot().getPath().startsWith(initialPath)) {
			positions.put(pathText.getText().toString(),
					fileList.getFirstVisiblePosition());
			// Returns the adapter's own lvlUp result.
			res = adapter.lvlUp();
		}
		return res;
	}
}
