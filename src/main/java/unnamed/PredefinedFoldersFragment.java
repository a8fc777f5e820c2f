/*
 * Offers standard public media folders for backup below a camera backup header, with an add button
 * for choosing another storage. onCreate builds the list and drops folders that are already backed
 * up, and onCreateView connects the list, header and listeners. Choosing storage starts
 * StoragesFragment for a result, and that result is passed on through finishWithIntent.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brinodex.sync.engagement.backup.CameraBackupHeader;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PredefinedFoldersFragment extends BaseSyncFragment
{
	private static String TAG = Utils.getTag("PredefinedFoldersFragment");
	private Button addButton;
	ListView listView;
	private ItemListAdapter adapter;
	/**
	 * All rows share this listener through the adapter; a tap opens the backup dialog for that
	 * row's path.
	 */
	private View.OnClickListener clickListener = new FolderClickListener(this);
	/**
	 * Raw list of PredefinedFolderEntry. onCreate sets it, and the adapter and the long-click
	 * listener read it by index.
	 */
	List folders;
	
	public static void close(PredefinedFoldersFragment fragment)
	{
		fragment.closeFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List list = new ArrayList();
		Resources resources = getResources();
		
		list.add(new PredefinedFolderEntry(resources.getString(R.string.everything_in_dir, resources.getString(R.string.pictures)), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
		list.add(new PredefinedFolderEntry(resources.getString(R.string.everything_in_dir, resources.getString(R.string.music)), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()));
		list.add(new PredefinedFolderEntry(resources.getString(R.string.everything_in_dir, resources.getString(R.string.movies)), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));
		list.add(new PredefinedFolderEntry(resources.getString(R.string.everything_in_dir, resources.getString(R.string.downloads)), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
		list.add(new PredefinedFolderEntry(resources.getString(R.string.everything_in_dir, resources.getString(R.string.podcasts)), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getPath()));		
		Iterator i = SyncController.getInstance().folders.iterator();
		
		// Hide entries whose directory is already backed up
		while (i.hasNext()) 
		{
			SyncFolder j = (SyncFolder)i.next();
			
			// Only mobile backup folders count; folders of other sync types leave the list
			// unchanged.
			if(j.syncType == StorageType.MobileBackup)
			{
				for (int i2 = 0; i2 < list.size(); i2++)
				{
					if(j.folderPath.equals(((PredefinedFolderEntry)list.get(i2)).path))
					{
						// break follows right away, so each backed-up folder removes at most one
						// entry and the shifted indexes are never visited again.
						list.remove(i2);
						break;
					}
				}
			}
		}
	
		folders = list;
		// If every predefined folder is already backed up, the fragment closes and storage choice
		// opens directly.
		if(list.isEmpty())
		{
			closeFragment();
			openStorages();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_predefined_folders, container, false);
		addButton = (Button)v.findViewById(R.id.add_folder);
		listView = (ListView)v.findViewById(R.id.list);
		adapter = new ItemListAdapter(getActivity(), folders, clickListener); 
		listView.setOnItemLongClickListener(new FolderLongClickListener(this));
		String s = Utils.getDCIMDirectory();
		CameraBackupHeader header = new CameraBackupHeader(getActivity());
		// The header takes list position 0, which FolderLongClickListener subtracts out.
		listView.addHeaderView(header);
		// The header's delegate targets the DCIM directory returned by Utils.
		header.setDelegate(new BackupTarget(this, s));
		addButton.setOnClickListener(new FolderAddClickListener(this));
		listView.setAdapter(adapter);
		notifyRightFragment(R.string.camera_uploads);
		return v;
	}
	
	final void openStorages()
	{
		// Started from the activity on a large screen, otherwise from this fragment; the request
		// code is 2 and "backup" is set to true.
		if(EventRegistry.getInstance().isLargeScreen)
			Utils.startFragmentForResult(getActivity(), StoragesFragment.class, 2, new SerializedPair("backup", true));
		else
			Utils.startFragmentForResult(this, StoragesFragment.class, 2, new SerializedPair("backup", true));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		// finishWithIntent receives every result unchanged, including request code 2 from
		// openStorages; the request code is not checked.
		finishWithIntent(resultCode, data);
	}

	@Override
	public final String getLogTag()
	{
		return TAG;
	}
}
