/*
 * Runs in one of two modes chosen by isRoot. Root mode lists the user's local sync folders, and
 * tapping one opens browse mode for it. Browse mode walks the directories inside the chosen folder
 * and offers adding and creating folders. Mode, folder list, chosen folder and current path are
 * saved in the instance state and restored in onCreate; on first creation they come from the
 * fragment arguments. The click listeners share this fragment's adapter, subtitle and
 * generatedName.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.share.AddToSyncActivity;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FolderBrowserFragment extends Fragment {

	/**
	 * The listeners change adapter.root to move between directories; in browse mode, that root is
	 * the current folder.
	 */
	public FileListAdapter adapter = null;
	ListView listView;
	TextView emptyMessage;
	String subtitle;
	/**
	 * Set only when buildTitle could not read a usable name, and handed to the copy as the file
	 * name.
	 */
	String generatedName;
	public boolean isRoot = true;
	private View buttonBar;
	private Button addButton;
	private Button cancelButton;
	private List roots;
	private TextView titleView;
	/**
	 * This path is restored from the saved state and takes precedence over the folder's own path,
	 * so recreation returns to the directory last shown.
	 */
	private String savedPath = null;
	private SyncFolder folder = null;
	private ArrayList localFolders = null;

	public FolderBrowserFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("key_is_root", isRoot);
		savedInstanceState.putParcelableArrayList("local_folders", localFolders);
		savedInstanceState.putParcelable("folder", folder);
		// Only browse mode has a current directory to save.
		if(!isRoot) {
			savedInstanceState.putString("key_path", adapter.root.getPath());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if(savedInstanceState != null) {
			localFolders = savedInstanceState.getParcelableArrayList("local_folders");
			isRoot = savedInstanceState.getBoolean("key_is_root", true);
			folder = (SyncFolder)savedInstanceState.getParcelable("folder");
			savedPath = savedInstanceState.getString("key_path");
		} else if(getArguments() != null) {
			isRoot = getArguments().getBoolean("key_is_root", true);
			if(!isRoot) {
				folder = (SyncFolder)getArguments().getParcelable("folder");
				// Browse mode cannot work without a folder, so the activity is finished after
				// logging.
				if(folder == null) {
					Logger.logException(new Exception("Sync folder is null"));
					getActivity().finish();
				}
			}
		}

		roots = StorageVolume.getStorageVolumes(getActivity());
		if(folder != null) {
			subtitle = folder.getDisplayName();
		}
		// The folder list is built only on first creation in root mode; a restored list is reused
		// as it is.
		if(localFolders == null && isRoot) {
			List folders;
			// The running controller's live list is preferred, and saved settings are used when
			// the core is not started.
			if(SyncController.isInitialized() && SyncController.getInstance().isCoreStarted)
				folders = SyncController.getInstance().folders;
			else
				folders = AppSettings.loadFolders();
			localFolders = new ArrayList();
			for(Iterator iterator = folders.iterator(); iterator.hasNext();) {
				SyncFolder f = (SyncFolder)iterator.next();
				// On Lollipop and later, mobile backup folders are only listed when under the first storage root
				if(f.isLocalFolder() && (!Utils.hasLollipop() || f.syncType != StorageType.MobileBackup
						|| f.folderPath.startsWith(((StorageVolume)roots.get(0)).path)))
					localFolders.add(f);
			}

			// Writable folders come before read-only ones, and folders of the same kind are
			// ordered by name.
			Collections.sort(localFolders, new FolderComparator());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rmt_activity_sync_folder_list, container, false);
		listView = (ListView)view.findViewById(R.id.list);
		buttonBar = view.findViewById(R.id.button_bar);
		addButton = (Button)view.findViewById(R.id.add_button);
		cancelButton = (Button)view.findViewById(R.id.cancel_button);
		titleView = (TextView)view.findViewById(R.id.title_text);
		emptyMessage = (TextView)view.findViewById(R.id.empty);
		// The title comes from the activity's Uris and may set generatedName as a side effect.
		titleView.setText(buildTitle());
		if(isRoot) {
			addButton.setVisibility(View.GONE);
			adapter = new FileListAdapter(this, getActivity(), localFolders);
			// An empty folder list hides the list and shows a message in its place.
			if(localFolders.isEmpty()) {
				listView.setVisibility(View.GONE);
				emptyMessage.setText(R.string.no_folders_to_add_to);
				emptyMessage.setVisibility(View.VISIBLE);
			}
		} else {
			buttonBar.setVisibility(View.GONE);
			// A saved path wins over the folder root when the fragment is recreated.
			adapter = new FileListAdapter(this, getActivity(), savedPath != null ? savedPath : folder.folderPath);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FolderItemClickListener(this));
		adapter.notifyDataSetChanged();
		if(!isRoot) 
			addButton.setOnClickListener(new AddButtonClickListener(this));
		cancelButton.setOnClickListener(new CancelAddToSyncClickListener(this));
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar != null) {
			if(isRoot) {
				actionBar.setTitle(R.string.add_to_sync);
				actionBar.setSubtitle(null);
				actionBar.setDisplayHomeAsUpEnabled(false);
			} else {
				actionBar.setTitle(R.string.select_folder);
				actionBar.setSubtitle(subtitle);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(!isRoot) 
			inflater.inflate(R.menu.folder_browser_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.new_folder:
			showNewFolderDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	final void showNewFolderDialog() {
		CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
		builder.setTitleRes(R.string.enter_new_folder_name);
		EditText input = new EditText(new ContextThemeWrapper(getActivity(), R.style.custom_alert_dialog_theme_holo_light));
		input.setInputType(1);
		builder.customView = input;
		// NewFolderDialogListener reopens this dialog when the entered name is blank.
		builder.setPositiveButton(R.string.create, new NewFolderDialogListener(this, input));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Uses the first Uri's file name. If reading it fails or gives an empty name, a generated name
	 * is used and kept in generatedName. With more than one Uri, the title also states how many
	 * others there are; with 3 Uris, for example, it formats the name with "2".
	 */
	private String buildTitle() {
		String title = "";
		ArrayList uris = ((AddToSyncActivity)getActivity()).getUris();
		try {
			title = Utils.getUriFileName(getActivity(), (Uri)uris.get(0));
		} catch(ServiceException e) {
			e.printStackTrace();
		}
		if(Utils.isEmptyOrNull(title)) {
			title = Utils.generateFileName();
			generatedName = title;
		}
		if(uris.size() != 1) {
			title = String.format(getString(R.string.to_sync_multiple_files_placeholder), title, Integer.toString(uris.size() - 1));
		}
		return title;
	}

	/**
	 * Static accessors let the listeners read the mode and folder.
	 */
	public static boolean isRootOf(FolderBrowserFragment fragment) {
		return fragment.isRoot;
	}

	public static SyncFolder getFolder(FolderBrowserFragment fragment) {
		return fragment.folder;
	}
}
