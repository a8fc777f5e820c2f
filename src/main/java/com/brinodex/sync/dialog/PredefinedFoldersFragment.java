/*
 * Offers a short list of standard public storage folders as backup targets, and a button that
 * opens a custom location picker instead. onCreate builds the list once, dropping any folder that
 * already backs an existing MobileBackup sync folder. If nothing is left, the fragment closes and
 * goes straight to the custom picker. Tapping an entry's add control starts the backup through
 * SyncUIController and closes the fragment.
 */
package com.brinodex.sync.dialog;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.adapter.PredefinedFolderAdapter;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.SerializedPair;

public class PredefinedFoldersFragment extends BaseSyncFragment {
  
  @SuppressWarnings("unused")
  private static final String TAG = "BTSync-PredefinedFoldersDialog";
  
  private ListView listFolders;
  private PredefinedFolderAdapter adapter;
  private Button btCustom;
  private List<PredefinedFolder> folders;
  
  /**
   * Expects the clicked view's tag to be the PredefinedFolder for that row. An empty path shows
   * the error text for code -1000 and keeps the fragment open; otherwise the backup is started and
   * the fragment closes.
   */
  private View.OnClickListener onAddClick = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      PredefinedFolder preFolder = (PredefinedFolder) v.getTag();
      String folder = preFolder.getPath();
      if (TextUtils.isEmpty(folder)) {
        AlertManager.showLongToast(getActivity(), Utils.getMessageFromErrorCode(-1000));
      }
      else {
        SyncUIController.getInstance().shareBackup(null, folder, true);
        close();
      }
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The list is built here rather than in onCreateView so the empty case can skip the fragment
    // before any view is inflated.
    folders = generatePredefinedFolders();
    if (folders.isEmpty()) {
      close();
      openCustomLocation();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.predefined_folders_dialog, container, false);

    btCustom = (Button) view.findViewById(R.id.custom);
    listFolders = (ListView) view.findViewById(R.id.folders);
    
    // The adapter receives the same list instance, so a row position indexes straight into folders
    // in the long-click handler below.
    adapter = new PredefinedFolderAdapter(getActivity(), folders, onAddClick);
    listFolders.setAdapter(adapter);
    
    listFolders.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
          long id) {
        Toast.makeText(getActivity(), folders.get(position).getPath(), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long click unconsumed; the toast only reveals the full path
        // behind the display name.
        return false;
      }
    });
    
    btCustom.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The picker is launched before close(), while getActivity() is still used to start it.
        openCustomLocation();
        close();
      }
    });
    
    setTitle(R.string.new_backup);

    return view;
  }
  
  /**
   * Starts from six public directories in a fixed order, then removes each one whose path already
   * equals the full path of a MobileBackup folder. For example, if a MobileBackup folder's full
   * path is exactly the DCIM path, the camera entry goes and five remain. Matching is exact string
   * equality, so paths that differ only by a trailing separator are not treated as the same.
   */
  private List<PredefinedFolder> generatePredefinedFolders() {
    List<PredefinedFolder> folders = new ArrayList<PredefinedFolder>();

    folders.add(new PredefinedFolder(getResources().getString(R.string.camera_backup),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));
    folders.add(new PredefinedFolder(getResources().getString(R.string.pictures), 
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
    folders.add(new PredefinedFolder(getResources().getString(R.string.music),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()));
    folders.add(new PredefinedFolder(getResources().getString(R.string.movies),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));
    folders.add(new PredefinedFolder(getResources().getString(R.string.downloads),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
    folders.add(new PredefinedFolder(getResources().getString(R.string.podcasts), 
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getPath()));
    
    SyncController syncController = SyncController.getInstance();

    for (SyncFolder folder : syncController.getFolders()) {
      if (folder.getSyncType() == FolderType.MobileBackup) {
        for (int i = 0; i < folders.size(); i++) {
          if (folder.getFullPath().equals(folders.get(i).getPath())) {
            folders.remove(i);
            // The break stops at the first match, so each backup folder removes at most one entry.
            // It also avoids reading past a removed index in the same loop.
            break;
          }
        }
      }
    }

    return folders;
  }
  
  private void openCustomLocation() {
    // Opens FileListFragment with request code 2 and the flag "backup" set to true, so the file
    // list is used to choose a backup location.
    Utils.startFragmentForResult(getActivity(), FileListFragment.class, 2,
        new SerializedPair("backup", Boolean.valueOf(true)));
  }

  /**
   * Immutable pair of a display name and an absolute folder path. The path is what gets compared
   * with existing folders and passed to the backup call.
   */
  public static class PredefinedFolder {
    private String name;
    private String path;
    
    public PredefinedFolder(String name, String path) {
      this.name = name;
      this.path = path;
    }
    
    public String getName() {
      return name;
    }
    
    public String getPath() {
      return path;
    }
  };
  
}
