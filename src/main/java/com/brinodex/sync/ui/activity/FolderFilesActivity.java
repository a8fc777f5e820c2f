/*
 * Shows the files of one sync folder, found by the secret from saved state or the launching
 * intent, in two SyncItemFragment panes: the remote tree in container2 and the local tree in
 * container. The action bar list chooses which pane is visible. While the activity is resumed, one
 * timer refreshes the transfer speed and folder status each second, and another asks the visible
 * pane to update its files every four seconds. The add action opens FileListActivity for a result,
 * and a background task copies the returned paths into the selected pane's root while driving a
 * progress dialog.
 */
package com.brinodex.sync.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.SyncItemFragment;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FolderFilesActivity extends SherlockFragmentActivity implements ActionBar.OnNavigationListener {
	private static final String TAG = "BTSync - FolderFilesActivity";
	/**
	 * Initial delay and period, in milliseconds, of the file refresh timer started in onResume.
	 */
	private static final int FILES_DELAY_UPDATE = 4000;
	/**
	 * Period of the speed and status timer, which starts with no delay.
	 */
	private static final int SPEED_DELAY_UPDATE = 1000;
	/**
	 * Key used both for the intent extra and for the saved-state entry that name the folder;
	 * POSITION and TITLE keep the selected navigation index and the spinner subtitle across
	 * recreation.
	 */
	private static final String SECRET = "secret";
	private static final String POSITION = "position";
	private static final String TITLE = "title";
	
	private SyncController syncController;
	private TextView tx_speed;
	private TextView tv_status;
	private SyncFolder syncFolder = null;
	private boolean needInvalidateMenu = false;
	private TextView txPath;
	private AtomicBoolean filesUpdating = new AtomicBoolean();
	private ActionBar actionBar;
	private Timer timerUpdateUI;
	private Timer filesUpdateTimer;
	private SyncItemFragment syncRemoteItemFragment;
	private SyncItemFragment syncLocalItemFragment;
	MySpinnerAdapter spinnerAdapter;
	String secret;
	
	
	/**
	 * Registered for the folder's "files" property only between onResume and onPause; each change
	 * clears filesUpdating.
	 */
	private PropertyChangeListener updateFilesListener = new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			filesUpdating.set(false);
		}
	};
	
	/**
	 * True while the local pane is shown; set by onNavigationItemSelected and read by the file
	 * timer and by onBackPressed, so only the visible pane is refreshed and receives back presses.
	 */
	private Boolean isLocal = false;

	// type 0 navigates the remote tree, anything else the local one
	public void goTo(String path, int type){
		try{
    		String name = new File(syncFolder.getName()).getName();
			spinnerAdapter.setSubtitle(name);
			// An empty or null path shows only the folder's last name segment; for a folder named
			// /sd/Photos and path a/b the label reads Photos/a/b.
			txPath.setText(name + (path == null || path.length()==0?"":("/" + path)));
			if (type == 0){
					// A pane that is not yet attached ignores the request.
					if (syncRemoteItemFragment != null && syncRemoteItemFragment.isAdded()){
						syncRemoteItemFragment.goTo(path);
					}
			}else{
				if (syncLocalItemFragment != null && syncLocalItemFragment.isAdded()){
					syncLocalItemFragment.goTo(path);
				}
			}
    	}catch(Exception ex){
    		Log.e(TAG, "[goTo] failed", ex);
    	}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(POSITION, actionBar.getSelectedNavigationIndex());
		outState.putString(TITLE, spinnerAdapter.subtitle);
		outState.putString(SECRET, secret);
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_files_activity);
		// A saved secret takes precedence; the intent extra is read only on first creation or when
		// none was saved.
		if (savedInstanceState != null){
			secret = savedInstanceState.getString(SECRET);
		}
		if (secret == null){
			secret = getIntent().getStringExtra(SECRET);
		}
		syncFolder = SyncController.getInstance().getSyncFolderBySecret(secret);
		// An unknown secret closes the activity before any fragment or view is set up.
		if (syncFolder == null){
			finish();
			return;
		}
		String TAG1 = TAG+"_local";
		// Looks for the local pane by tag, then in the saved state, and creates and commits a new
		// one only when both lookups miss, so recreation does not add a second pane to the
		// container.
		syncLocalItemFragment = (SyncItemFragment)getSupportFragmentManager().findFragmentByTag(TAG1);
		if (syncLocalItemFragment == null && savedInstanceState != null){
			syncLocalItemFragment = (SyncItemFragment)getSupportFragmentManager().getFragment(savedInstanceState, TAG1);
		}
		if (syncLocalItemFragment == null){
			syncLocalItemFragment = new SyncItemFragment(0);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, syncLocalItemFragment, TAG1);
			fragmentTransaction.commit();
		}
		// The tree root is reassigned on every creation, including for a reused fragment, from the
		// folder just looked up.
		syncLocalItemFragment.setTreeRoot(syncFolder.getLocalFilesRoot());
		TAG1 = TAG+"_remote";
		syncRemoteItemFragment = (SyncItemFragment)getSupportFragmentManager().findFragmentByTag(TAG1);
		if (syncRemoteItemFragment == null && savedInstanceState != null){
			syncRemoteItemFragment = (SyncItemFragment)getSupportFragmentManager().getFragment(savedInstanceState, TAG1);
		}
		if (syncRemoteItemFragment == null){
			// Uses the same lookup order as the local pane; the remote pane is built with 1 and
			// also given adapter type 1 below.
			syncRemoteItemFragment = new SyncItemFragment(1);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container2, syncRemoteItemFragment, TAG1);
			fragmentTransaction.commit();
		}
		syncRemoteItemFragment.setAdapterType(1);
		syncRemoteItemFragment.setTreeRoot(syncFolder.getRemoteFilesRoot());
		SyncStatistics.navigation().visitActivity(12);
		
		syncController = SyncController.getInstance();
		// The controller is started here; onStart and onResume then bind and activate it under
		// this activity's TAG.
		syncController.startupCore(getApplicationContext());
		tx_speed = (TextView) findViewById(R.id.speed);
		tv_status = (TextView) findViewById(R.id.status);
		txPath = (TextView) findViewById(R.id.path);
		if (syncFolder == null){
			Log.e(TAG, "getSyncFolderBySecret return null. Folder not found for secret "+secret);
			finish();
			return;
		}
		filesUpdating.set(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Rebuilds the menu if an earlier menu callback found actionBar or syncFolder unset and
		// flagged it.
		if (needInvalidateMenu){
			supportInvalidateOptionsMenu();
		}
		actionBar = getSupportActionBar();
		
		spinnerAdapter = new MySpinnerAdapter(getApplicationContext(), 
				android.R.layout.simple_spinner_dropdown_item, 
				getResources().getStringArray(R.array.filter_list),
				new File(syncFolder.getName()).getName());

		// List navigation drives the pane switch through onNavigationItemSelected. Title and
		// subtitle are blanked because the spinner item shows the folder name and the filter label
		// instead.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(spinnerAdapter, this);
		actionBar.setTitle("");
		

		actionBar.setSubtitle("");

		
		txPath.setText(new File(syncFolder.getName()).getName());
		
		// Restores the pane and subtitle saved by onSaveInstanceState; without saved state the
		// list starts at position 0, the remote pane.
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt(POSITION, 0));
			spinnerAdapter.setSubtitle(savedInstanceState.getString(TITLE));
		}
		
		if (getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * Hides the status line when the folder has no peers. Otherwise it shows the folder's own
	 * status while indexing or on error, a fixed remote-indexing message while remote indexing,
	 * and nothing in any other case. The speed timer calls it on the UI thread.
	 */
	private void updateStatusField(){ 
    	if (tv_status != null && syncFolder != null){
    		if (syncFolder.getPeers() <= 0){
    			tv_status.setVisibility(View.GONE);
    		}else{
        		if (syncFolder.isIndexing() || syncFolder.hasError()){
    				tv_status.setVisibility(View.VISIBLE);
    				tv_status.setText(syncFolder.getStatusString(getApplicationContext()));
    			}else if (syncFolder.isRemoteIndexing()){
					tv_status.setVisibility(View.VISIBLE);
					tv_status.setText(R.string.indexing_remote_files);
				}else{
					tv_status.setVisibility(View.GONE);
				}
    		}	
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.folderfile, menu);
		MenuItem item = menu.findItem(R.id.download);
		// Download is shown only for selective folders; if the action bar or folder is not ready
		// yet, the menu is flagged for rebuilding from onCreate.
		if (syncFolder != null){
			item.setVisible(syncFolder.isSelective());
		}
		if (actionBar == null || syncFolder == null){
			needInvalidateMenu = true;
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;
		// Returning false before the action bar exists keeps the menu from being shown.
		if (actionBar == null){
			needInvalidateMenu = true;
		}else{
			MenuItem download = menu.findItem(R.id.download);
			// Download needs the remote pane (index 0) and either a selective folder or a folder
			// that is still unset.
			download.setVisible(actionBar.getSelectedNavigationIndex() == 0 && (syncFolder == null || syncFolder.isSelective()));
			MenuItem addFile = menu.findItem(R.id.add);
			// Add is offered for every folder type except ReadOnly, and hidden when there is no
			// folder.
			if (syncFolder != null && syncFolder.getSyncType() != FolderType.ReadOnly){
				if (syncFolder != null){
					addFile.setVisible(true);
				}
			}else{
				addFile.setVisible(false);
			}

			result = true;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	        	break;
	        case R.id.download:
	        	// Download goes to the remote pane only, wrapped in a support ActionMenuItem that
	        	// carries the same id and title.
	        	syncRemoteItemFragment.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle()));
				break;
	        case R.id.add:
				Intent intent = new Intent(FolderFilesActivity.this, FileListActivity.class);
				intent.putExtra("type", 0);
				// Request code 0; the chosen paths come back in onActivityResult.
				startActivityForResult(intent, 0);
	        	break;
	        default:
	        	// Any other item is passed to both panes, each wrapped as an ActionMenuItem with
	        	// the same id and title.
	        	syncLocalItemFragment.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle()));
	        	syncRemoteItemFragment.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle()));
	        	break;
        }
    	// Every case, home included, still falls through to the superclass.
    	return super.onOptionsItemSelected(item);
	}
	  
	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
        // bind/unbind pair with onStart/onStop and activate/deactivate pair with onResume/onPause,
        // all under this activity's TAG.
        syncController.bind(TAG);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
        syncController.activate(TAG);
		timerUpdateUI = new Timer();
		timerUpdateUI.schedule(new TimerTask() {
			@Override
					public void run() {
						// The speed string is read on the timer thread; views are touched only
						// inside runOnUiThread.
						final String speed = syncController.getSpeedString();
						FolderFilesActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// onDestroy nulls syncController, so a tick that arrives late is
								// skipped.
								if (syncController != null){
									tx_speed.setText(speed);
									// The label is hidden when the first entries of both the send
									// and receive speeds are 0.
									boolean needHide = syncController.getSendSpeed().get(0) == 0 && syncController.getRecvSpeed().get(0) == 0;  
									tx_speed.setVisibility(needHide?View.GONE:View.VISIBLE);
									updateStatusField();
								}
							}
						});
					}
				}, 0, SPEED_DELAY_UPDATE);
		filesUpdateTimer = new Timer();
		// The first refresh comes FILES_DELAY_UPDATE after resume and then repeats every
		// FILES_DELAY_UPDATE, called on the timer thread; isLocal decides which pane is asked.
		filesUpdateTimer.schedule(new TimerTask() {
			@Override
					public void run() {
						if (isLocal) {
							syncLocalItemFragment.updateFiles();
						} else {
							syncRemoteItemFragment.updateFiles();
						}
					}
				}, FILES_DELAY_UPDATE, FILES_DELAY_UPDATE);
		if (syncFolder != null) {
			syncFolder.addPropertyChangeListener("files", updateFilesListener);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		syncController.deactivate(TAG);
		// Cancelling the timers and removing the listener here stops screen updates in the
		// background; onResume creates fresh timers each time.
		destroyTimersIfExists();
		if (syncFolder != null) {
			syncFolder.removePropertyChangeListener("files", updateFilesListener);
		}
		super.onPause();
	}

	/**
	 * The null checks let both onPause and onDestroy call this, and clearing the fields marks the
	 * timers as gone.
	 */
	private void destroyTimersIfExists() {
		if (timerUpdateUI != null){
			timerUpdateUI.cancel();
			timerUpdateUI = null;
		}
		if (filesUpdateTimer != null){
			filesUpdateTimer.cancel();
			filesUpdateTimer = null;
		}
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		syncController.unbind(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Repeats onPause's cleanup; timers already cleared there are skipped by the null checks.
		destroyTimersIfExists();
		if (syncFolder != null) {
			syncFolder.removePropertyChangeListener("files", updateFilesListener);
		}
		syncController = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Only the fragment currently shown gets the back press. The activity closes only when
		// it did not consume it.
		boolean local = isLocal && syncLocalItemFragment.onBackKeyPress();
		boolean remote = !isLocal && syncRemoteItemFragment.onBackKeyPress();
		if (!local && !remote){
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	    // Requests a menu rebuild so onPrepareOptionsMenu re-evaluates download visibility for the
	    // new pane.
	    invalidateOptionsMenu();
		// Position 0 shows the remote pane (container2); any other position shows the local pane
		// (container). The hidden pane is INVISIBLE and so keeps its layout space.
		if (itemPosition == 0){
			isLocal = false;
			findViewById(R.id.container).setVisibility(View.INVISIBLE);
			findViewById(R.id.container2).setVisibility(View.VISIBLE);
		}else{
			isLocal = true;
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			findViewById(R.id.container2).setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	/**
	 * Index 0 maps to the remote pane and any other index to the local one, matching
	 * onNavigationItemSelected.
	 */
	SyncItemFragment getSelectedFragment(){
		return actionBar.getSelectedNavigationIndex()==0?syncRemoteItemFragment:syncLocalItemFragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // A canceled pick does nothing. Otherwise the "files" list and a single "file" extra are
	  // both gathered, so a result carrying both copies all of them.
	  if (resultCode != RESULT_CANCELED){
		  ArrayList<String>files = new ArrayList<String>();
		  if (data.hasExtra("files")){
			  files.addAll(data.getStringArrayListExtra("files"));
		  }if (data.hasExtra("file")){
			  files.add(data.getStringExtra("file"));
		  }
		  // Destination is the full path of the selected pane's root at the time the result
		  // arrives.
		  String pathToCopy = getSelectedFragment().getRoot().getFullPath();
		  ProgressDialog progress = new ProgressDialog(this);
		  progress.setMessage("Calculating...");
		  progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		  // The user cannot dismiss the dialog; onPostExecute closes it.
		  progress.setCancelable(false);
		  new MyTask(pathToCopy, progress).execute(files.toArray(new String[files.size()]));
	      super.onActivityResult(requestCode, resultCode, data);
	  }
	};
	
	/**
	 * Runs in two passes: walk first counts files and sums their sizes over every source, then
	 * each source is copied by name into pathToCopy. count and files together give the dialog's
	 * secondary progress.
	 */
	public class MyTask extends AsyncTask<String, Integer, Void> {

		  /**
		   * count is the number of files found by walk, size their total bytes, files the copies
		   * begun so far, and currentFile the name shown on the next -2 update.
		   */
		  int count;
		  long size;
		  int files;
		  String currentFile;
		  ProgressDialog progress;
		  String pathToCopy;

		  public MyTask(String path, ProgressDialog progress) {
		    this.pathToCopy = path;
		    this.progress = progress;
		}

		  @Override
		  public void onPreExecute() {
		    progress.show();
		  }

		  // counts the files below path and adds up their sizes
		  public void walk(String path) {
			    File root = new File(path);
			    // A plain file counts as one; a path that cannot be listed, where listFiles
			    // returns null, adds nothing.
			    if (root.isFile()){
			    	count++;
			    	size+=root.length();
			    }else{
				    File[] list = root.listFiles();
				    if (list == null) return;
				    for (File f : list) {
				        // Directories recurse and add nothing themselves, so count holds only
				        // non-directory entries.
				        if (f.isDirectory()) {
				            walk(f.getAbsolutePath());
				        } else {
				        	count++;
				        	size+=f.length();
				        }
				    }
			    }
			}

		  @Override
		  public Void doInBackground(String... pathToCopy) {
		    // Counting every source first fixes count before the first beginCopy, so the secondary
		    // bar has its denominator.
		    for (int i = 0; i < pathToCopy.length; i++) {
		      walk(pathToCopy[i]);
		    }
		    
		    for (int i = 0; i < pathToCopy.length; i++) {
		      File src = new File(pathToCopy[i]);
		      String name = src.getName();
		      // Each source keeps its last name segment under the destination; for example,
		      // /sdcard/a.jpg copied into /x/y becomes /x/y/a.jpg.
		      File dest = new File(this.pathToCopy, name);
		      Utils.copyDirectory(FolderFilesActivity.this, src, dest, new Utils.CopyProgress() {
				
				@Override
				public void progress(int progress) {
					// Forwards the copy's own progress value to onProgressUpdate.
					publishProgress(progress);
				}
				
				@Override
				public void beginCopy(String currentFile) {
					files++;
					MyTask.this.currentFile = currentFile;
					// -2 signals that a new file has started
					publishProgress(-2);
				}
			});
		    }
		    return null;
		  }

		  @Override
		  protected void onProgressUpdate(Integer... progress) {
			  if (progress[0] == -2){
				  this.progress.setMessage(currentFile);
				  // Secondary progress is the share of files begun. With a max of 100, 3 begun of
				  // 10 counted gives 3*100/10 = 30. The long math keeps the product from
				  // overflowing, and a count of 0 gives 0.
				  this.progress.setSecondaryProgress(count > 0 ? (int) ((long) files * this.progress.getMax() / count) : 0);
			  }
			  
			  this.progress.setProgress(progress[0]);
		  }

		  @Override
		  public void onPostExecute(Void result) {
		    // The isShowing check keeps a dialog that is already gone from being dismissed again.
		    if (this.progress != null && progress.isShowing()) {
		        progress.dismiss();
		    }
		  }
		}

	
	
	/**
	 * Fragment that only inflates R.layout.files_list.
	 */
	public static class LaunchpadSectionFragment extends Fragment {
		
		public LaunchpadSectionFragment() {
			super();
		}
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.files_list, container, false);
			return rootView;
		}
	}
	
	
	/**
	 * Action bar spinner adapter whose closed view shows two lines: the folder name set through
	 * setSubtitle and the filter label at that position. Dropdown rows use ArrayAdapter's own view
	 * with the resource passed in.
	 */
	public class MySpinnerAdapter extends ArrayAdapter<String>{
	    private Context mContext;
	    private String[] objects;
	    private String subtitle;

	    public void setSubtitle(String subtitle){
	        this.subtitle = subtitle;
	        // Redraws the spinner so the new subtitle shows immediately.
	        notifyDataSetChanged();
	    }

	    public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects, String subtitle) {
	        super(context, textViewResourceId, objects);
	        this.mContext = context;
	        this.objects = objects;
	        this.subtitle = subtitle;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }

	    

	    public View getCustomView(final int position, View convertView, ViewGroup parent) {

	        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ViewHolder holder;
	        // Reuses convertView and its ViewHolder when given, inflating the custom item only
	        // when no view is passed in.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.customspinneritem, null);
	            holder = new ViewHolder();
	            holder.txt01 = (TextView) convertView.findViewById(R.id.textView1);
	            holder.txt02 = (TextView) convertView.findViewById(R.id.textView2);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }


	        // txt02 carries the filter label and txt01 the subtitle, for every position.
	        holder.txt02.setText(objects[position]);

	        holder.txt01.setText(subtitle);
	        return convertView;
	    }

	    class ViewHolder {
	        TextView txt01;
	        TextView txt02;
	    };

	}
}
