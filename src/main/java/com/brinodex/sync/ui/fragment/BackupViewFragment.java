/*
 * Shows one backup folder, found by the "folder" path parameter, with its device count, file
 * totals, status text, a pause/resume button, share and disconnect actions, and a sorted list of
 * peers. onCreate resolves the folder and builds the adapter over the folder's own peer list, and
 * onCreateView wires the views. onResume starts a one-second timer and registers the peer
 * listener, and onPause undoes both. Each timer tick reads folder state on the timer thread, posts
 * the text updates to the UI thread and asks the controller for peers. Peer arrays delivered to
 * getPeersListener are merged into the shared list in place, so the adapter only needs to be
 * notified.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.ui.adapter.PeersBackingUpAdapter;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackupViewFragment extends BaseSyncFragment {
	
	private static final String TAG = "BTSync_BackupViewFragment";

	private Button btShare;
	private Button btPause;
	private Button btDisconnect;

	TextView devicesText, statusText, filesText;
	
    /**
     * The same list object is held by the folder and by the adapter, so edits made in
     * processNewPeers show in the list view and stay with the folder for later instances of this
     * screen.
     */
    private List<FolderPeerEntry> peers;
    private PeersBackingUpAdapter adapter;
    
    private TextView tvBackingUp;
    private TextView tvEmpty;
    
	SyncFolder syncFolder;

	Timer timerUpdateUI;
	private ListView listPeers;
	
	String path;
	String name;
	
    /**
     * Handles messages for the id given to the constructor; a missing "folder_peers" array shows
     * the empty state and leaves the current list untouched.
     */
    private MessageListener getPeersListener = new MessageListener(Integer.valueOf(145)) {
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			Bundle param = (Bundle) e.data;
			Parcelable[] parcelables = param.getParcelableArray("folder_peers");
			if (parcelables != null) processNewPeers(FolderPeerEntry.toFolderPeerEntrysList(parcelables));
			else setEmpty(true);
		}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        path = (String) getParam("folder");
        syncFolder = syncController.getSyncFolderByPath(path);
        // An unknown path closes the screen, and peers and adapter then stay null.
        if (syncFolder == null) close();
        else {
        	peers = syncFolder.getPeersList();
        	// A folder with no list yet gets a new one stored back on it, so the fragment and the
        	// folder share one instance.
        	if (peers == null) {
        		peers = new ArrayList<>();
        		syncFolder.setPeersList(peers);
        	}
        	adapter = new PeersBackingUpAdapter(getActivity(), peers, syncFolder);
        }
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		
		// Without a loaded config no view is built and null is returned.
		if (!syncController.isConfigLoaded()) {
			AlertManager.showLongToast(getActivity(), R.string.config_not_loaded);
			close();
		} else {
			rootView = inflater.inflate(R.layout.backup_view, container, false);

			name = new File(path).getName(); 
			// In tablet landscape inside the container activity the screen finishes at once,
			// returning the folder path as the "folder" result, and shows no view.
			if (BehaviorResolver.getInstance().isTabletLandscape() && getActivity() instanceof SyncActivityContainer) {
				closeWithResult(Activity.RESULT_OK, new Savable<String>("folder", syncFolder.getFolderPath()));
				return null;
			}

			devicesText = (TextView) rootView.findViewById(R.id.devices);
			statusText = (TextView) rootView.findViewById(R.id.status);
			filesText = (TextView) rootView.findViewById(R.id.files);

			btShare = (Button) rootView.findViewById(R.id.share);
			btPause = (Button) rootView.findViewById(R.id.pause);
			btDisconnect = (Button) rootView.findViewById(R.id.disconnect);
			
			listPeers = (ListView) rootView.findViewById(R.id.list_peers);
			listPeers.setAdapter(adapter);
			
			tvBackingUp = (TextView) rootView.findViewById(R.id.tx_backing_up);
			tvEmpty = (TextView) rootView.findViewById(R.id.tx_empty);
			
			setupPauseButton();

			btShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					syncUIController.shareBackup(null, syncFolder.getFullPath(),false);
				}
			});

			btPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startPauseFolder();
					setupPauseButton();
				}
			});

			btDisconnect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
					ad.setTitle(R.string.disconnect);
					String message = String.format(getString(R.string.dlg_deleteFolder_message),
							syncFolder.getFolderPath());
					ad.setMessage(Html.fromHtml(message));
					ad.setPositiveButton(R.string.disconnect, true, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the field first makes later timer ticks look the folder up
							// by path, so they stop once it is gone, and setupPauseButton falls
							// back to the pause state.
							SyncFolder folder = syncFolder;
							syncFolder = null;
							folder.delete();
							close();
						}
					});
					ad.setNegativeButton(R.string.bt_negative, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ad.setCancelable(true);
					ad.show();
				}
			});
			
			// A folder named DCIM, in any letter case, gets the camera-backup title; any other
			// folder shows its own name.
			getActionBar().setTitle("DCIM".equalsIgnoreCase(name) ? getActivity().getResources().getString(R.string.camera_backup) :  name);
			getActionBar().setSubtitle(null);
		}
		return rootView;
	}
	
	@Override
	public void onResume(){
		Log.i(TAG, "onResume");
		// The null check keeps a second resume from starting another timer; the first tick runs at
		// once, then one follows every 1000 ms.
		if (timerUpdateUI == null) {
			timerUpdateUI = new Timer();
			timerUpdateUI.schedule(new TimerTaskUpdateUI(), 0, 1000);
		}
		syncController.registerMessengerListener(getPeersListener);
		super.onResume();
	}
	
	@Override
	public void onPause(){
		Log.i(TAG, "onPause");
		if (timerUpdateUI != null) {
			timerUpdateUI.cancel();
			timerUpdateUI = null;
		}
		// Unregistering here means peer messages are only handled while the screen is resumed.
		syncController.unregisterMessengerListener(getPeersListener);
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		Log.i(TAG, "onDestroy");
		if (timerUpdateUI != null) {
			timerUpdateUI.cancel();
			SyncStatistics.events().downloadFiles().cancelled();
		}
		timerUpdateUI = null;
		syncController = null;
		super.onDestroy();
	}
	
	public void setupPauseButton() {
		// A null folder, as after disconnect, shows the pause state.
		if (syncFolder != null && syncFolder.isPaused()) {
			btPause.setText(R.string.resume);
			btPause.setCompoundDrawablesWithIntrinsicBounds(0, R.color.bt_resume_image, 0, 0);
		} else {
			btPause.setText(R.string.pause);
			btPause.setCompoundDrawablesWithIntrinsicBounds(0, R.color.bt_pause_image, 0, 0);
		}
	}
	
	private void startPauseFolder() {
		// Toggles the folder; the click handler calls setupPauseButton right after so the label
		// matches the new state.
		if (syncFolder.isPaused()) {
			syncFolder.start();
		} else {
			syncFolder.stop();
		}
	}
	
	private void setEmpty(boolean empty) {
		tvBackingUp.setVisibility(empty ? View.GONE : View.VISIBLE);
		listPeers.setVisibility(empty ? View.GONE : View.VISIBLE);
		tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Merges a new peer list into peers in place, matching entries with indexOf and so with
	 * FolderPeerEntry equality. Matched entries are updated and dropped from newPeers, missing
	 * ones are removed, and whatever remains in newPeers is appended as new. Example: peers [A, B]
	 * and newPeers [B, C]: A is removed, B is updated and C is added, giving [B, C] before
	 * sorting. A null or empty input only shows the empty state, and newPeers is changed by the
	 * call.
	 */
	private void processNewPeers(List<FolderPeerEntry> newPeers) {
		if (newPeers == null || newPeers.isEmpty()) setEmpty(true);
		else {
			setEmpty(false);
			Log.d(TAG, "[processNewPeers] count = " + newPeers.size());
			for (int i = 0; i < peers.size(); i++) {
				FolderPeerEntry peer = peers.get(i);
				int foundPeer = newPeers.indexOf(peer);
				if (foundPeer > -1) {
					peer.update(newPeers.get(foundPeer));
					newPeers.remove(foundPeer);
				} else {
					peers.remove(peer);
					// stay on the same index, the next peer has moved into it
					i--;
				}
			}
			peers.addAll(newPeers);
			// Online peers come first, then names in ascending order; for an offline lhs and an
			// online rhs the compare returns 1, which places lhs after rhs.
			Collections.sort(peers, new Comparator<FolderPeerEntry>() {
				@Override
				public int compare(FolderPeerEntry lhs, FolderPeerEntry rhs) {
					if (lhs.isOnline() == rhs.isOnline()) return lhs.getName().compareTo(rhs.getName());
					else return rhs.isOnline() ? 1 : -1;
			}});
			adapter.notifyDataSetChanged();
		}
	}
	
	private class TimerTaskUpdateUI extends TimerTask {

		@Override
		public void run() {
			
			// syncController is nulled in onDestroy, so a tick that runs after that does nothing.
			if (syncController != null) {
				
				SyncFolder folder = syncFolder;
				if (folder == null) {
					folder = syncController.getSyncFolderByPath(path);
					if (folder == null) return;
				}
				
				long upDiff = folder.getUpDiff();
				
				// The default {0, 0} is used when no total is available; index 0 holds the file
				// count and index 1 the size passed to readableFileSize.
				long[] s = (long[]) syncController.getTotalSize(folder.getFolderId()).get(new long[] {0L, 0L});
				long allFilesSize = s[1];
				long allFilesNum = s[0];
				String eta;
				
				// The first matching case sets the status: one of two specific folder status
				// codes, pending upload bytes, the last completed sync date, or plain synced.
				// getString throws once the fragment is detached, and catching that skips the
				// tick.
				try {
					if (folder.getStatus() == 4)
						eta = getString(R.string.connect_to_device);
					else if (folder.getStatus() == 11)
						eta = getString(R.string.peers_out_of_sync);
					else if (upDiff > 0)
						eta = String.format(getString(R.string.backup_sending), Utils.readableFileSize(upDiff));
					else if (folder.getLastSyncCompleted() > 0) {
						// The stored value is multiplied by 1000 because Date takes milliseconds;
						// a stored 1000 becomes 1,000,000 ms.
						long time = folder.getLastSyncCompleted() * 1000L;
						Date date = new Date(time);
						eta = String.format(getString(R.string.backup_last_synced), DateFormat.getDateFormat(getActivity()).format(date));
					}else
						eta = getString(R.string.synced);
				} catch (Exception e) {
					return;
				}
				
				final String etaValue = eta;
				final int peersCount = folder.getPeers();
				
				Activity activity = getActivity();
				if (activity != null) {
					// Views may only be touched on the UI thread, and the catch drops updates that
					// land after the fragment is detached.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								devicesText.setText(getResources().getQuantityString(R.plurals.plurals_sea_count_devices, peersCount, peersCount));
								filesText.setText(String.format(formatFilesCount, allFilesNum, Utils.readableFileSize(allFilesSize)));
								statusText.setText(etaValue);
								setupPauseButton();
							} catch (IllegalStateException e) {}
						}
					});
					// Requests the folder's peers on every tick while an activity is present.
					syncController.getFolderPeers(folder);
				}
			}
		}

		/**
		 * Read once, when the task is built in onResume while the fragment is attached.
		 */
		private final String formatFilesCount = getString(R.string.format_files_count);
		private final String formatLeft = getString(R.string.format_size_eta);
		private final String txSynced = getString(R.string.synced);

	}

}
