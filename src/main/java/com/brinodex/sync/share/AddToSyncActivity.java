/*
 * Takes URIs shared into the app, lets the user pick a destination in a folder browser fragment,
 * and copies the files there. onCreate collects the URIs once through getUris and finishes at once
 * if there are none. startCopyTask later sorts them by scheme into content and file lists and runs
 * a CopyFilesTask. That task is handed across configuration changes through
 * onRetainCustomNonConfigurationInstance and picked up again in onCreate. getFileNameAndError
 * checks one URI at a time and adds the size of each readable one to totalSize, and onBackPressed
 * walks the browser up toward its folder root before leaving it.
 */
package com.brinodex.sync.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brinodex.sync.R;
import com.brinodex.sync.service.FileCopyService;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.utils.Utils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CopyFilesTask;
import unnamed.CustomAlertBuilder;
import unnamed.Dialogs;
import unnamed.ErrnoMapper;
import unnamed.EventManagerActivity;
import unnamed.FileInfo;
import unnamed.FileListAdapter;
import unnamed.FinishClickListener;
import unnamed.FolderBrowserFragment;
import unnamed.PendingMessageQueue;
import unnamed.ServiceException;
import unnamed.ShowStatusCallback;
import unnamed.UsageStats;

public class AddToSyncActivity extends EventManagerActivity
{
    public static final String TAG = Utils.getTag("AddToSyncActivity");
    /**
     * Shared URIs, filled once in onCreate from the launching intent; an empty list makes the
     * activity finish.
     */
    public ArrayList<Uri> uris;
    /**
     * Filled only by startCopyTask with URIs whose scheme is content; URIs with a scheme other
     * than content or file are in neither list.
     */
    private List<Uri> contentUris = new ArrayList();
    private List<Uri> fileUris = new ArrayList();
    /**
     * Running byte total, increased by getFileNameAndError only for URIs whose stream could be
     * opened.
     */
    public long totalSize = 0L;
    /**
     * Handed to the next instance through onRetainCustomNonConfigurationInstance and read back in
     * onCreate.
     */
    private CopyFilesTask copyTask;
    public FolderBrowserFragment fragment;

    /**
     * Starts FileCopyService with action 1, the file list and the destination details as extras; a
     * null or empty list returns without starting anything. The list is cast to ArrayList for the
     * extra, so a caller passing another List type gets a ClassCastException.
     */
    public static void startCopyService(Activity sender, String folderPath, String folderName, String firstFileName, int initialCounter, List<FileInfo> fileList) {
        if ((fileList == null) || (fileList.isEmpty())) {
            return;
        }
        Intent intent = new Intent(sender, FileCopyService.class);
        intent.putExtra("param_action", 1);
        intent.putParcelableArrayListExtra("param_files", (ArrayList)fileList);
        intent.putExtra("param_folder", folderPath);
        intent.putExtra("param_folder_name", folderName);
        intent.putExtra("param_first_file_name", firstFileName);
        intent.putExtra("param_initial_counter", initialCounter);
        sender.startService(intent);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("uris", this.uris);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh instance has no list yet, so it is read from the launching intent.
        if (this.uris == null) {
            this.uris = getUris();
        }

        // With nothing to add, the activity finishes before any layout or fragment is set up.
        if (this.uris.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.add_to_sync);
        // Looks for an attached browser fragment first under "flf-r", then under "flf", so a
        // recreated activity keeps the one it already has; only when neither exists is a new one
        // made, tagged "flf-r". The replace below re-adds the found fragment under the tag it was
        // found with.
        String fragmentTag = "flf-r";
        this.fragment = ((FolderBrowserFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag));
        if (this.fragment == null) {
            fragmentTag = "flf";
            this.fragment = ((FolderBrowserFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag));
        }
        if (this.fragment == null) {
            fragmentTag = "flf-r";
            this.fragment = new FolderBrowserFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.fragment, fragmentTag).commit();
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        // Touches outside the activity's window do not finish it.
        setFinishOnTouchOutside(false);

        UsageStats.logSessionOpen(false, "Extension", "Storage.Add");

        // After a configuration change the previous instance's copy task comes back here, and a
        // ShowStatusCallback wrapping it is queued on the PendingMessageQueue.
        this.copyTask = ((CopyFilesTask)getLastCustomNonConfigurationInstance());
        if (this.copyTask != null) {
            PendingMessageQueue.getInstance().enqueue(new ShowStatusCallback(this.copyTask));
        }
    }

    /**
     * Returns the cached list if the field is set; otherwise it builds a new list without storing
     * it. Sources are tried in order: ClipData items (Jelly Bean and later only), then the STREAM
     * extra as a list, then the STREAM extra as a single URI. For example, a clip with three items
     * where one has no URI yields two URIs, and the STREAM extra is then not read at all because
     * the list is not empty.
     */
    @SuppressLint({"NewApi"})
    public final ArrayList<Uri> getUris() {
        if (this.uris != null) {
            return this.uris;
        }
        ArrayList uris = new ArrayList();
        Intent intent = getIntent();
        if (Utils.hasJellyBean()) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                for (int i = 0; i < count; ++i) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Clip items without a URI are skipped, so later items are still included.
                    if (uri == null) {
                        continue;
                    }
                    uris.add(uri);
                }
            }
        }

        if (uris.isEmpty()) {
            // When the list form of the extra is present, the single-URI form is not consulted,
            // even if the list is empty.
            ArrayList<Uri> pathUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (pathUris != null) {
                for (Uri uri : pathUris) {
                    uris.add(uri);
                }
            } else {
                Uri uri = (Uri)intent.getParcelableExtra("android.intent.extra.STREAM");
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    /**
     * Returns the free bytes at path as available blocks times block size. It uses the long
     * getters on API 18 and later, and before that the int getters, widened to long before
     * multiplying. For example, 1,000 free blocks of 4,096 bytes give 4,096,000. Any exception
     * from StatFs leaves the result at Long.MAX_VALUE, so a failed query reads as unlimited space.
     */
    @SuppressLint({"NewApi"})
    public static long getAvailableSpace(String path) {
        long availSpace = 9223372036854775807L;
        try {
            StatFs stat = new StatFs(path);
            if (Utils.hasJellyBeanMR2()) {
                long blocksAvail = stat.getAvailableBlocksLong();
                long blockSize = stat.getBlockSizeLong();
                availSpace = blocksAvail * blockSize;
            } else {
                long blocksAvail = stat.getAvailableBlocks();
                long blockSize = stat.getBlockSize();
                availSpace = blocksAvail * blockSize;
            }
        } catch (Exception e) { }
        return availSpace;
    }

    /**
     * Returns null when the URI is readable.
     * Otherwise returns the file name paired with an error text. The name stays empty if the
     * failure happens before the info lookup finishes.
     */
    public final Pair<String, CharSequence> getFileNameAndError(Uri uri) {
        Pair pair = null;
        String fileName = "";
        InputStream in = null;
        try {
            // The name is taken from the info lookup before the stream is opened, so a failure
            // while opening still reports the name.
            FileInfo info = Utils.getInfoFromURI(this, uri);
            fileName = info.name;
            // opening the stream checks that the file can be read
            in = getContentResolver().openInputStream(uri);
            // The size is counted only after the stream opened, so a URI that fails adds nothing
            // to totalSize.
            this.totalSize += info.size;
        } catch (SecurityException ex) {
            pair = new Pair(fileName, getString(R.string.protected_data_error));
        } catch (FileNotFoundException | ServiceException ex) {
            // An errno of 2 taken from the exception message selects the "does not exist" text;
            // any other value gives the generic read error.
            if (ErrnoMapper.errnoFromMessage(ex.getMessage()) == 2)
                pair = new Pair(fileName, getString(R.string.state_file_does_not_exist));
            else {
                pair = new Pair(fileName, getString(R.string.error_reading_file));
            }
        } catch (Exception e) {
            pair = new Pair(fileName, getString(R.string.error_reading_file));
        } finally {
            // The stream was opened only to test access, so it is closed here; a failure to close
            // is ignored and does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) { }
            }
        }

        return pair;
    }

    /**
     * Shows the browser fragment tagged "flf-r", reusing the attached one when present; unlike
     * onCreate, it does not look under "flf".
     */
    void showFileListFragment() {
        this.fragment = ((FolderBrowserFragment)getSupportFragmentManager().findFragmentByTag("flf-r"));
        if (this.fragment == null) {
            this.fragment = new FolderBrowserFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.fragment, "flf-r").commit();
    }

    /**
     * The old folder list (FoldersListFragment) opens a picked folder in its browsing mode.
     */
    public void onFolderSelect(SyncFolder folder) {
        // The FoldersListFragment is added without a tag and is not stored in fragment, so
        // onBackPressed and the tag lookups still act on the earlier browser fragment.
        Bundle args = new Bundle();
        args.putBoolean(FoldersListFragment.KEY_IS_ROOT, false);
        args.putParcelable(FoldersListFragment.KEY_FOLDER, folder);
        FoldersListFragment fragment = new FoldersListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Sorts every shared URI by scheme: content URIs and file URIs go to separate lists, and any
     * other scheme is dropped. A CopyFilesTask is then created with both lists and the
     * destination, and executed.
     */
    public final void startCopyTask(String folderPath, String folderName, String basePath) {
        for (Uri uri : this.uris) {
            if ("content".equals(uri.getScheme()))
                this.contentUris.add(uri);
            else if ("file".equals(uri.getScheme()))
                this.fileUris.add(uri);
        }
        this.copyTask = new CopyFilesTask(this, this.contentUris, this.fileUris, folderPath, folderName, basePath);
        this.copyTask.execute(new Void[0]);
    }

    /**
     * The returned task is what onCreate gets from getLastCustomNonConfigurationInstance in the
     * next instance; it is null if no copy was started.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        return this.copyTask;
    }

    /**
     * With isPositiveBtnUsed set, the dialog offers Add, wired to listener, and Cancel; without
     * it, it offers only OK. The negative button always gets a FinishClickListener for this
     * activity.
     */
    public final void showAlertDialog(CharSequence msg, boolean isPositiveBtnUsed, DialogInterface.OnClickListener listener) {
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setTitleRes(R.string.unable_to_add_files_title);
        builder.setMessageText(msg);
        if (isPositiveBtnUsed) {
            builder.setPositiveButton(R.string.add, listener);
        }
        builder.setNegativeButton(isPositiveBtnUsed ? R.string.cancel : R.string.action_ok, new FinishClickListener(this));
        builder.show();
    }

    protected void onDestroy() {
        // Any progress dialog is hidden before the activity is destroyed, so it is not left
        // showing.
        if (Dialogs.isProgressShowing())
            Dialogs.hideProgress();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home swaps back to the browser fragment; there is no break, and the result always comes
        // from the superclass call below.
        switch (item.getItemId()) {
            case android.R.id.home:
                showFileListFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A browser at its root finishes the activity. Otherwise the adapter moves up one directory
     * and refreshes, unless its host is a root or its current directory already equals the host
     * folder's path; in that case the browser fragment is shown again instead. Without a fragment,
     * the default back handling runs.
     */
    public void onBackPressed()
    {
        if (this.fragment != null) {
            FolderBrowserFragment fr = this.fragment;
            if (!fr.isRoot) {
                boolean canGoBack = false;
                FileListAdapter adapter = fr.adapter;
                if ((!FolderBrowserFragment.isRootOf(adapter.host) &&
                        (!FolderBrowserFragment.getFolder(adapter.host).folderPath.equals(adapter.root.getPath()))))
                {
                    adapter.root = adapter.root.getParent();
                    adapter.entries = FileListAdapter.getSortedChildren(adapter.root);
                    adapter.notifyDataSetChanged();
                    canGoBack = true;
                }
                if (!canGoBack) {
                    AddToSyncActivity activity = (AddToSyncActivity)fr.getActivity();
                    activity.showFileListFragment();
                }
            } else {
                fr.getActivity().finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static entry point that forwards straight to startCopyTask on the given activity.
     */
    public static void startAddingFiles(AddToSyncActivity sender, String folderPath, String folderName, String basePath) {
        sender.startCopyTask(folderPath, folderName, basePath);
    }
}
