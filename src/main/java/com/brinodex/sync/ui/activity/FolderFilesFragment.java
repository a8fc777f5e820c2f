/*
 * Shows one sync folder's files in two SyncItemFragment panes: a local tree in R.id.container and
 * a remote tree in R.id.container2. The filter value decides which pane is visible, which gets
 * back presses and added files, and which one the refresh timer reloads. onCreateView resolves the
 * folder from the "folder" param and closes when it is missing, then reuses or recreates the panes
 * by tag. The panes report navigation back through onRootChanged to keep the path line current.
 * While resumed, one timer refreshes speed and status text and another reloads the visible pane's
 * files; picked files are copied into the visible pane's root by an AsyncTask behind a progress
 * dialog.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.SyncTreeFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.ui.fragment.SyncItemFragment;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.UriInfo;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.FileInfo;
import unnamed.ServiceException;

public class FolderFilesFragment extends BaseSyncFragment implements SyncItemFragment.SyncItemFragmentListener {

    /**
     * Read once in onCreateView and deleted right after, so it affects only that one view
     * creation; when the param is absent the default true makes new child fragments anyway.
     */
    public static final String EXTRA_RECREATE_FRAGMENTS = "RECREATE_FRAGMENTS";

    /**
     * Both periods are in milliseconds, as Timer.schedule takes them.
     */
    private static final int FILES_DELAY_UPDATE = 1000;
    private static final int SPEED_DELAY_UPDATE = 1000;

    /**
     * Created in onResume and cancelled and nulled by destroyTimersIfExists from onPause or
     * onDestroy, like filesUpdateTimer.
     */
    private Timer timerUpdateUI;
    private TextView txPath;
    private TextView tv_status;

    /**
     * Resolved from folderPath in onCreateView; when it is null the fragment closes and returns no
     * view.
     */
    private SyncFolder syncFolder = null;
    private View rootView;
    /**
     * Set when the menu is built or prepared before the action bar or folder exist, so that
     * onCreateView asks the activity to rebuild the menu.
     */
    private boolean needInvalidateMenu = false;

    /**
     * Cleared whenever the folder fires a "files" property change through updateFilesListener, and
     * again in onCreateView.
     */
    private AtomicBoolean filesUpdating = new AtomicBoolean();
    private Timer filesUpdateTimer;
    private PropertyChangeListener updateFilesListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            filesUpdating.set(false);
        }
    };
    private TextView tx_speed;
    private static final String PARAM_FILTER = "param_filter";
    /**
     * 1 selects the remote pane and any other value the local pane; it is restored from
     * PARAM_FILTER with default 1 and rewritten by the filter dialog.
     */
    private int filter = 1;
    /**
     * Bundle key under which onSaveInstanceState stores folderPath.
     */
    private static final String FOLDER_PATH = "folderId";

    private static final String TITLE = "title";
    private static final String POSITION = "position";
    String folderPath;
    private SyncItemFragment syncLocalItemFragment;
    private SyncItemFragment syncRemoteItemFragment;
    private boolean recreateFragments = false;

    /**
     * The path line becomes the folder's base name plus "/dir", or just the name when dir is null
     * or empty, e.g. "/sdcard/Photos" with "trips" gives "Photos/trips". adapterType 0 forwards to
     * the remote pane and any other value to the local pane, only if that pane is attached;
     * exceptions are logged and not rethrown.
     */
    public void goTo(String dir, int adapterType) {
        try {
            String string = new File(syncFolder.getName()).getName();
            txPath.setText(string + (dir == null || dir.length() == 0 ? "" : "/" + dir));

            if (adapterType == 0) {
                if (syncRemoteItemFragment != null && syncRemoteItemFragment.isAdded())
                    syncRemoteItemFragment.goTo(dir);
            } else {
                if (syncLocalItemFragment != null && syncLocalItemFragment.isAdded())
                    syncLocalItemFragment.goTo(dir);
            }
        } catch (Exception e) {
            Log.e(TAG, "[goTo] failed", e);
        }
    }

    /**
     * A null root shows only the folder name; otherwise the root path's first character is
     * dropped, so "/a/b" gives "Photos/a/b" and "/" gives just "Photos".
     */
    @Override
    public void onRootChanged(SyncTreeFolder newroot) {
        String string = new File(syncFolder.getName()).getName();

        if (newroot == null) {
            txPath.setText(string);
        } else {
            String path = newroot.getPath().substring(1);
            txPath.setText(string + (path.length() == 0 ? "" : "/" + path));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FOLDER_PATH, folderPath);
    }

    /**
     * Returns null and closes when no folder matches the path, and also in tablet landscape inside
     * a SyncActivityContainer, where it closes with RESULT_OK and the folder path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved pane choice; 1, the remote pane, when nothing was saved.
        filter = (int) getParam(PARAM_FILTER, 1);
        rootView = inflater.inflate(R.layout.folder_files_activity, container, false);
        folderPath = (String) getParam("folder");
        syncFolder = SyncController.getInstance().getSyncFolderByPath(folderPath);
        recreateFragments = (boolean) getParam(EXTRA_RECREATE_FRAGMENTS, true);
        deleteParam(EXTRA_RECREATE_FRAGMENTS);

        if (syncFolder == null) {
            close();
            return null;
        } else {
            if (BehaviorResolver.getInstance().isTabletLandscape()
                    && getActivity() instanceof SyncActivityContainer) {
                closeWithResult(Activity.RESULT_OK, new Savable<String>("folder", folderPath));
                return null;
            }
            // Each pane is looked up by tag first, then from saved state when recreation is not
            // forced; a new one is created and committed into its container when neither finds it
            // or recreateFragments is set.
            String tag = TAG + "_local";
            syncLocalItemFragment = (SyncItemFragment) getFragmentManager().findFragmentByTag(
                    tag);
            if (syncLocalItemFragment == null && savedInstanceState != null && !recreateFragments) {
                syncLocalItemFragment = (SyncItemFragment) getFragmentManager().getFragment(
                        savedInstanceState, tag);
            }
            if (syncLocalItemFragment == null || recreateFragments) {
                // 0 marks the local adapter; the remote pane is built with 1.
                syncLocalItemFragment = new SyncItemFragment(0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container, syncLocalItemFragment, tag);
                ft.commit();
            }
            // The tree root and listener are set again whether the instance is new or reused.
            syncLocalItemFragment.setTreeRoot(syncFolder.getLocalFilesRoot());
            syncLocalItemFragment.setSyncItemFragmentListener(this);

            tag = TAG + "_remote";
            syncRemoteItemFragment = (SyncItemFragment) getFragmentManager().findFragmentByTag(
                    tag);
            if (syncRemoteItemFragment == null && savedInstanceState != null && !recreateFragments) {
                syncRemoteItemFragment = (SyncItemFragment) getFragmentManager().getFragment(
                        savedInstanceState, tag);
            }
            if (syncRemoteItemFragment == null || recreateFragments) {
                syncRemoteItemFragment = new SyncItemFragment(1);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container2, syncRemoteItemFragment, tag);
                ft.commit();
            }
            // Applied to reused remote instances as well as new ones.
            syncRemoteItemFragment.setAdapterType(1);
            syncRemoteItemFragment.setTreeRoot(syncFolder.getRemoteFilesRoot());
            syncRemoteItemFragment.setSyncItemFragmentListener(this);
            SyncStatistics.navigation().visitActivity(12);
            syncController.startupCore(getActivity().getApplicationContext());
            tx_speed = (TextView) rootView.findViewById(R.id.speed);
            tv_status = (TextView) rootView.findViewById(R.id.status);
            txPath = (TextView) rootView.findViewById(R.id.path);

            if (syncFolder == null) {
                Log.e(TAG, "getSyncFolderBySecret return null. Folder not found for secret " + folderPath);
                close();
            }
            filesUpdating.set(false);
            // Rebuilds the menu that was built earlier, while the folder or action bar was still
            // missing.
            if (needInvalidateMenu)
                getActivity().invalidateOptionsMenu();
            // Only single-pane layouts put the folder's base name in the action bar.
            if (!BehaviorResolver.getInstance().isTwoPane()) {
                getActionBar().setTitle(new File(syncFolder.getName()).getName());
                getActionBar().setSubtitle(null);
            }
            txPath.setText(new File(syncFolder.getName()).getName());
            // Needs rootView, so it runs after inflation.
            applyFilter(filter);
        }
        return rootView;
    }

    /**
     * No peers (count 0 or less) hides the field. Otherwise local indexing or an error shows the
     * folder's own status string, remote indexing shows a fixed message, and anything else hides
     * it; the branch order lets an error win over remote indexing. It runs each second from the
     * speed timer on the UI thread.
     */
    private void updateStatusField() {
        if (tv_status != null && syncFolder != null) {
            if (syncFolder.getPeers() <= 0) {
                tv_status.setVisibility(View.GONE);
            } else if (syncFolder.isIndexing() || syncFolder.hasError()) {
                tv_status.setVisibility(View.VISIBLE);
                String str = syncFolder.getStatusString(getActivity());
                tv_status.setText(str);
            } else if (syncFolder.isRemoteIndexing()) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.indexing_remote_files);
            } else {
                tv_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The menu is shown only in two-pane mode or inside a SyncActivityContainer.
     */
    private boolean needOptionsMenu() {
        return BehaviorResolver.getInstance().isTwoPane() || getActivity() instanceof SyncActivityContainer;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needOptionsMenu()) {
            inflater.inflate(R.menu.folderfile, menu);
            MenuItem item = menu.findItem(R.id.download);
            // Without a folder the download item keeps its default visibility.
            if (syncFolder != null) {
                item.setVisible(syncFolder.isSelective());
            }
            if (getActionBar() == null || syncFolder == null)
                needInvalidateMenu = true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Without an action bar nothing is changed and a later rebuild is requested. Download
        // shows only at navigation index 0 with a selective or still unknown folder; add is hidden
        // for a read-only or unknown folder.
        if (needOptionsMenu()) {
            if (getActionBar() == null) {
                needInvalidateMenu = true;
                return;
            }
            MenuItem item = menu.findItem(R.id.download);
            item.setVisible(getActionBar().getSelectedNavigationIndex() == 0 && (syncFolder == null || syncFolder.isSelective()));

            MenuItem itemAdd = menu.findItem(R.id.add);
            if (syncFolder == null || syncFolder.getSyncType() == FolderType.ReadOnly) {
                itemAdd.setVisible(false);
            } else if (syncFolder != null) {
                itemAdd.setVisible(true);
            }
        }
    }

    /**
     * Home closes the fragment and returns at once; download goes only to the remote pane; any
     * other id is offered to both panes. Every path returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.details:
                getSyncActivity().openRightDriver(syncFolder);
                break;
            case R.id.filter:
                showFilter();
                break;
            case android.R.id.home:
                close();
                return super.onOptionsItemSelected(item);
            case R.id.add:
                showPickFileDialog();
                break;
            case R.id.download:
                syncRemoteItemFragment.onOptionsItemSelected(item);
                break;
            default:
                syncLocalItemFragment.onOptionsItemSelected(item);
                syncRemoteItemFragment.onOptionsItemSelected(item);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog opens with the current filter checked. A choice is saved as a param, so
     * onCreateView restores it, and then it swaps the visible pane. The files timer reads filter
     * on each tick, so it follows the change without a restart.
     */
    private void showFilter() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setSingleChoiceItems(R.array.files_filter, filter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addParam(new Savable<Integer>(PARAM_FILTER, which));
                        filter = which;
                        applyFilter(filter);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        timerUpdateUI = new Timer();
        // Starts at once and repeats every SPEED_DELAY_UPDATE ms. The speed string is read on the
        // timer thread and the views are touched only inside runOnUiThread; a tick with no
        // attached activity does nothing.
        timerUpdateUI.schedule(new TimerTask() {
            @Override
            public void run() {
                final String speed = syncController.getSpeedString();
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (syncController != null) {
                            tx_speed.setText(speed);
                            // speed is hidden in two-pane mode or when nothing is transferred
                            boolean speedEmpty = BehaviorResolver.getInstance().isTwoPane();
                            // Index 0 of each speed list is compared as an Integer; the |= keeps
                            // the two-pane result, so the field is hidden when either condition
                            // holds.
                            speedEmpty |= ((Integer) syncController.getSendSpeed().get(0)) == 0
                                    && ((Integer) syncController.getRecvSpeed().get(0)) == 0;
                            tx_speed.setVisibility(speedEmpty ? View.GONE : View.VISIBLE);

                            updateStatusField();
                        }
                    }
                });
            }
        }, 0, SPEED_DELAY_UPDATE);

        filesUpdateTimer = new Timer();
        // First runs one period after resume. It reloads the local pane only when filter is 0 and
        // the remote pane otherwise, which matches applyFilter for 0 and 1.
        filesUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (filter == 0)
                    syncLocalItemFragment.updateFiles();
                else
                    syncRemoteItemFragment.updateFiles();
            }
        }, FILES_DELAY_UPDATE, FILES_DELAY_UPDATE);
        // Registration is paired with removal in onPause and onDestroy.
        if (syncFolder != null)
            syncFolder.addPropertyChangeListener("files", updateFilesListener);

        super.onResume();
    }

    @Override
    public void onPause() {
        // No tick touches the views while paused; the next onResume creates fresh timers.
        destroyTimersIfExists();
        if (syncFolder != null)
            syncFolder.removePropertyChangeListener("files", updateFilesListener);
        super.onPause();
    }

    /**
     * Cancel and initialize to null timers
     */
    private void destroyTimersIfExists() {
        // Nulling each timer makes a second call, from onDestroy after onPause, do nothing.
        if (timerUpdateUI != null) {
            timerUpdateUI.cancel();
            timerUpdateUI = null;
        }
        if (filesUpdateTimer != null) {
            filesUpdateTimer.cancel();
            filesUpdateTimer = null;
        }
    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        // Repeats the onPause cleanup; the null checks make the timer part harmless when it
        // already ran.
        destroyTimersIfExists();
        if (syncFolder != null)
            syncFolder.removePropertyChangeListener("files", updateFilesListener);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Only the pane currently shown gets the back press.
        return getSelectedFragment().onBackKeyPress();
    }

    /**
     * Static nested fragment that only inflates the files_list layout.
     */
    public static class LaunchpadSectionFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.files_list, container, false);
            return rootView;
        }
    }

    /**
     * 1 shows the remote container2 and hides the local container; any other value does the
     * reverse. INVISIBLE keeps the hidden pane's layout space.
     */
    public void applyFilter(int itemPosition) {
        if (itemPosition == 1) {
            rootView.findViewById(R.id.container).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.container2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.container2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The pane that receives back presses and whose current root is the copy target.
     */
    SyncItemFragment getSelectedFragment() {
        return filter == 1 ? syncRemoteItemFragment : syncLocalItemFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 0 (RESULT_CANCELED) is ignored entirely, including the superclass call.
        if (resultCode != 0) {
            if (requestCode == 42) {
                String pathToCopy = null;
                Uri uri = data.getData();
                List<Uri> uris = new ArrayList<Uri>();
                if (uri != null) {
                    if ("file".equals(uri.getScheme())) {
                        List<String> list = new ArrayList<String>();
                        list.add(uri.getPath());
                        processFilesList(list);
                        // Returns before the superclass call, as does the early return for older
                        // APIs below.
                        return;
                    } else {
                        uris.add(data.getData());
                    }
                } else {
                    // With no single URI, ClipData is read only on API 18 and up; older devices
                    // copy nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ClipData clipData = data.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri1 = item.getUri();
                            uris.add(uri1);

                        }
                    } else {
                        return;
                    }
                }
                // Files land in the root of the pane currently shown.
                pathToCopy = getSelectedFragment().getRoot().getFullPath();
                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setMessage("Calculating...");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                progress.setCancelable(false);
                new MyUriTask(pathToCopy, progress).execute(uris.toArray(new Uri[uris.size()]));
            } else {
                // Other request codes may carry a "files" list, a single "file" path, or both,
                // merged into one list.
                ArrayList<String> list = new ArrayList<String>();
                if (data.hasExtra("files")) {
                    list.addAll(data.getStringArrayListExtra("files"));
                }
                if (data.hasExtra("file")) {
                    list.add(data.getStringExtra("file"));
                }
                processFilesList(list);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies local paths into the visible pane's current root through MyTask, behind a
     * non-cancelable progress dialog.
     */
    private void processFilesList(List<String> list) {
        String pathToCopy;
        pathToCopy = getSelectedFragment().getRoot().getFullPath();
        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Calculating...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        new MyTask(pathToCopy, progress).execute(list.toArray(new String[list.size()]));
    }

    /**
     * First walks all given paths to count files, then copies each top-level entry to pathToCopy
     * under its own name and records an ADD statistic. Copy callbacks publish a percentage for the
     * current file, or -2 when a new file begins.
     */
    public class MyTask extends AsyncTask<String, Integer, Void> {

        long size;
        int count;
        int files;
        String pathToCopy;
        ProgressDialog progress;
        String currentFile;

        public MyTask(String path, ProgressDialog progress) {
            this.pathToCopy = path;
            this.progress = progress;
        }

        @Override
        public void onPreExecute() {
            progress.show();
        }

        /**
         * A plain file adds one to count and its length to size; directories are descended
         * recursively, and one whose listing is null is skipped. Example: a directory holding
         * a.txt and sub/b.txt gives count 2. A missing path is not a file and lists as null, so it
         * adds nothing.
         */
        public void walk(String path) {
            File root = new File(path);
            if (root.isFile()) {
                count++;
                size += root.length();
            } else {
                File[] list = root.listFiles();

                if (list == null)
                    return;

                for (File f : list) {
                    if (f.isDirectory()) {
                        walk(f.getAbsolutePath());
                    } else {
                        count++;
                        size += f.length();
                    }
                }
            }
        }

        @Override
        public Void doInBackground(String... s) {
            for (int i = 0; i < s.length; i++) {
                walk(s[i]);
            }

            // A directory "/x/Photos" is copied as pathToCopy/Photos with its whole tree.
            for (int i = 0; i < s.length; i++) {
                String name = s[i];
                File source = new File(name);
                String fileName = source.getName();
                File destFile = new File(pathToCopy, fileName);

                SyncStatistic.track(source, SyncStatistic.FileAction.ADD, "Default");

                // The callbacks run on the background thread; publishProgress hands values to
                // onProgressUpdate on the UI thread, and currentFile is written here and read
                // there.
                Utils.copyDirectory(getActivity(), source, destFile, new Utils.CopyProgress() {

                    @Override
                    public void progress(int percent) {
                        publishProgress(percent);
                    }

                    @Override
                    public void beginCopy(String name) {
                        files++;
                        currentFile = name;
                        publishProgress(-2);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            // -2 is a marker, not a percentage: the message shows the file name, and the secondary
            // bar is files started × max / count, e.g. the 3rd of 4 files with max 100 gives 75.
            // The long cast keeps the product from overflowing, and count 0 gives 0 instead of
            // dividing by zero.
            if (percent[0] == -2) {
                progress.setMessage(currentFile);
                // secondary progress display current progress + files number
                progress.setSecondaryProgress(count > 0 ? (int) ((long) files * progress.getMax() / count) : 0);
            }
            progress.setProgress(percent[0]);
        }

        @Override
        public void onPostExecute(Void result) {
            if (progress != null && progress.isShowing())
                progress.dismiss();
        }
    }

    /**
     * Copies content URIs into pathToCopy. Each URI is resolved to a FileInfo whose name is cut to
     * its last segment; an empty name, "." or "..", which would point at the target folder or its
     * parent, is replaced by a generated one. A ServiceException counts as failed and the loop
     * goes on to the next URI.
     */
    public class MyUriTask extends AsyncTask<Uri, Integer, Void> {

        ProgressDialog progress;
        String pathToCopy;
        int files;
        String currentFile;
        long size;
        int count;
        int failed;

        public MyUriTask(String path, ProgressDialog progress) {
            this.pathToCopy = path;
            this.progress = progress;
        }

        @Override
        public void onPreExecute() {
            progress.show();
        }

        @Override
        public Void doInBackground(Uri... uris) {
            for (int i = 0; i < uris.length; i++) {
                try {
                    FileInfo info = Utils.getInfoFromURI(getActivity(), uris[i]);
                    String fileName = info.name;
                    // Example: "dir/pic.jpg" becomes "pic.jpg"; an empty name skips this step and
                    // is replaced below.
                    if (!Utils.isEmptyOrNull(fileName)) {
                        fileName = new File(fileName).getName();
                    }
                    if (Utils.isEmptyOrNull(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                        fileName = Utils.generateFileName();
                    }
                    info.name = fileName;
                    File destFile = new File(pathToCopy, fileName);
                    SyncStatistic.track(new UriInfo(info.name, info.size), SyncStatistic.FileAction.ADD, "Default");
                    Utils.copyFromUri(getActivity(), info, uris[i], destFile.getPath(), new Utils.CopyProgress() {

                        @Override
                        public void progress(int percent) {
                            publishProgress(percent);
                        }

                        @Override
                        public void beginCopy(String name) {
                            files++;
                            currentFile = name;
                            publishProgress(-2);
                        }
                    });
                } catch (ServiceException e) {
                    e.printStackTrace();
                    failed++;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            // On the -2 marker the secondary bar gets the raw number of files started, not a share
            // of max.
            if (percent[0] == -2) {
                progress.setMessage(currentFile);
                // secondary progress display current progress + files number
                progress.setSecondaryProgress(files);
            }
            progress.setProgress(percent[0]);
        }

        @Override
        public void onPostExecute(Void result) {
            // The failure toast appears only when at least one URI failed and the fragment is
            // still attached, with the count put into the message.
            if (progress != null && progress.isShowing())
                progress.dismiss();
            Activity activity = getActivity();
            if (failed > 0 && activity != null) {
                Toast.makeText(activity, activity.getString(R.string.cannot_copy_these_files_to_sync, Integer.toString(failed)), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * List index 0, 1, 2 and 3 pick image, audio, video and any MIME type; any other index keeps
     * "*". On API 18 and up multiple selection is allowed, which comes back as ClipData. The
     * result returns to onActivityResult under request code 42.
     */
    private void showPickFileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.pick_file_types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String type = "*";
                switch (which) {
                    case 0:
                        type = "image/*";
                        break;
                    case 1:
                        type = "audio/*";
                        break;
                    case 2:
                        type = "video/*";
                        break;
                    case 3:
                        type = "*/*";
                        break;
                }
                intent.setType(type);
                startActivityForResult(intent, 42);
            }
        });
        builder.show();
    }

}
