/*
 * Shows one sync folder as two switchable panes, local and remote, each a FolderPaneFragment with
 * this fragment set as its listener. onCreateView resolves the folder from the "folder" param,
 * reuses or creates both panes and shows the one chosen by filterMode; the menu, filter dialog and
 * file picker act on that pane. Between onResume and onPause two Timers poll: StatusRefreshTask
 * updates the status and summary texts and ListRefreshTask reloads the visible pane. Picked files
 * go through onActivityResult into size tasks aimed at the visible pane's root.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.ui.common.PathView;
import com.brinodex.sync.ui.common.ShareFolderBanner;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FolderOps extends BaseSyncFragment implements ControllerCallback {

    private final static String tag = Utils.getTag("FolderFilesFragment");

    /**
     * Distance in pixels, 20dp converted once at class load, that accumulated scroll must pass
     * before the path bar hides or comes back.
     */
    private static final int scrollThreshold = Utils.dp(20);

    View rootView;
    SyncFolder folder = null;
    private String folderId;
    TextView statusText;
    TextView summaryText;

    /**
     * Set when the menu is built or prepared before the action bar or folder is ready;
     * onCreateView then invalidates the menu so it is built again.
     */
    private boolean optionsMenuPending = false;

    /**
     * Cleared by FilesChangeListener on each "files" change of the folder and again at the end of
     * view setup.
     */
    AtomicBoolean refreshPending = new AtomicBoolean();
    private PropertyChangeListener filesListener = new FilesChangeListener(this);

    private Timer statusTimer;

    private FolderPaneFragment localFragment;
    private FolderPaneFragment remoteFragment;
    private PathView pathView;

    ShareFolderBanner shareBanner;

    /**
     * Which pane is shown: 1 selects the remote pane and 0 the local one, and showTab treats every
     * value other than 1 as local. Kept as the "param_filter" param.
     */
    int filterMode = 1;

    /**
     * Read from "RECREATE_FRAGMENTS" on each onCreateView; when true both panes are replaced even
     * if existing ones are found.
     */
    private boolean recreateFragments = false;

    public static int getFilterMode(FolderOps fragment) {
        return fragment.filterMode;
    }

    public static FolderPaneFragment getRemoteFragment(FolderOps fragment) {
        return fragment.remoteFragment;
    }

    public static FolderPaneFragment getLocalFragment(FolderOps fragment) {
        return fragment.localFragment;
    }

    public static SyncFolder getFolder(FolderOps fragment) {
        return fragment.folder;
    }

    public static SyncController getSyncManager(FolderOps fragment) {
        return fragment.syncService;
    }

    static void unshare(FolderOps fragment) {
        fragment.shareBanner = null;
    }

    static void showShareBannerDelayed(FolderOps fragment) {
        fragment.maybeShowShareBanner(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("folderId", folderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterMode = (Integer) getParamOr("param_filter", 1);
        rootView = inflater.inflate(R.layout.folder_main, container, false);
        pathView = (PathView) rootView.findViewById(R.id.path);
        pathView.setDelegate(new SourceHolder(this));

        folderId = (String) getParam("folder");
        // The "folder" param is looked up as a path; an unknown one leaves folder null and closes
        // the fragment.
        folder = SyncController.getInstance().findFolderByPath(folderId);
        recreateFragments = (Boolean) getParamOr("RECREATE_FRAGMENTS", true);
        removeParam("RECREATE_FRAGMENTS");

        if (folder == null) {
            closeFragment();
            return null;
        } else if (EventRegistry.getInstance().isActive() && getActivity() instanceof SyncActivityContainer) {
            finishWithArgs(Activity.RESULT_OK, new SerializedPair("folder", folderId));
            return null;
        } else {
            String fragmentTag =  tag + "_local";
            // Each pane is looked up by tag, then taken from the saved state only when panes are
            // not being recreated, and otherwise created and added with replace, which swaps out
            // whatever the container held.
            localFragment = (FolderPaneFragment) getFragmentManager().findFragmentByTag(fragmentTag);
            if (localFragment == null && savedInstanceState != null && !recreateFragments) {
                localFragment = (FolderPaneFragment) getFragmentManager().getFragment(savedInstanceState, fragmentTag);
            }

            if ((localFragment == null || recreateFragments)) {
                localFragment = new FolderPaneFragment(0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.tab_local, localFragment, fragmentTag);
                ft.commit();
            }
            // Root, button hiding for ReadOnly folders and listener are assigned on every call,
            // for reused and new panes alike.
            localFragment.setRoot(folder.getLocalBinding());
            localFragment.hideButton = (folder.syncType == StorageType.ReadOnly);
            localFragment.listener = this;

            fragmentTag =  tag + "_remote";
            remoteFragment = (FolderPaneFragment) getFragmentManager().findFragmentByTag(fragmentTag);
            if (remoteFragment == null && savedInstanceState != null && !recreateFragments) {
                remoteFragment = (FolderPaneFragment) getFragmentManager().getFragment(savedInstanceState, fragmentTag);
            }

            if ((remoteFragment == null || recreateFragments)) {
                remoteFragment = new FolderPaneFragment(1);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.tab_transfer, remoteFragment, fragmentTag);
                ft.commit();
            }
            remoteFragment.mode = 1;
            remoteFragment.setRoot(folder.getRemoteBinding());
            remoteFragment.hideButton = (folder.syncType == StorageType.ReadOnly);
            remoteFragment.listener = this;

            syncService.startCore();

            statusText = (TextView) rootView.findViewById(R.id.statusText);
            summaryText = (TextView) rootView.findViewById(R.id.summary);

            if (folder == null) {
                closeFragment();
            }

            refreshPending.set(false);

            if (optionsMenuPending) {
                getActivity().invalidateOptionsMenu();
            }

            if (!EventRegistry.getInstance().isSingleMode()) {
                getActionBarCompat().setTitle(folder.getDisplayName());
                getActionBarCompat().setSubtitle(null);
            }

            showTab(filterMode);

            // The share banner is only considered when the folder's fileCount is non-zero.
            if (folder.fileCount != 0) {
                maybeShowShareBanner(false);
            }

            return rootView;
        }
    }

    /**
     * The menu exists only in single mode or inside a SyncActivityContainer; both menu callbacks
     * check this first.
     */
    private boolean isSyncAvailable() {
        return EventRegistry.getInstance().isSingleMode() || getActivity() instanceof SyncActivityContainer;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSyncAvailable()) {
            inflater.inflate(R.menu.browser, menu);

            MenuItem search = menu.findItem(R.id.action_search);
            if (folder != null) {
                search.setVisible(folder.selective);
            }

            if (getActionBarCompat() == null || folder == null) {
                optionsMenuPending = true;
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isSyncAvailable()) {
            if (getActionBarCompat() == null) {
                optionsMenuPending = true;
            } else {
                MenuItem search = menu.findItem(R.id.action_search);
                MenuItem crop = menu.findItem(R.id.action_sort);
                // Search shows only while the first navigation item is selected, which overrides
                // the folder.selective visibility set when the menu was built.
                search.setVisible(getActionBarCompat().getSelectedNavigationIndex() == 0);
                MenuItem add_file = menu.findItem(R.id.action_add_file);

                if (!EventRegistry.getInstance().isSingleMode() && folder != null) {
                    getActionBarCompat().setTitle(folder.getDisplayName());
                }
                // Sort and add-file end up visible only for a folder that exists and is not
                // ReadOnly: a null folder takes this branch with visibility false, a writable one
                // shows both, a ReadOnly one takes the else branch.
                if (folder != null && folder.syncType != StorageType.ReadOnly || folder == null) {
                    crop.setVisible(folder != null);
                    add_file.setVisible(folder != null);
                } else {
                    add_file.setVisible(false);
                    crop.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeFragment();
                break;
            case R.id.action_filter:
                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                // The current filterMode is preselected; FilterChoiceListener stores the new
                // choice and switches panes.
                dlg.setSingleChoiceItems(R.array.filters_array, filterMode, new FilterChoiceListener(this));
                dlg.show();
                break;
            case R.id.action_search:
                remoteFragment.onOptionsItemSelected(item);
                break;
            case R.id.action_add_file:
                openFilePicker();
                break;
            case R.id.action_settings:
                getSyncActivity().showFolder(folder);
                break;
            default:
                // Items not handled above go to the visible pane, 0 meaning local and any other
                // value remote.
                if (filterMode == 0) {
                    localFragment.onOptionsItemSelected(item);
                } else {
                    remoteFragment.onOptionsItemSelected(item);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The status timer fires at once and then every second; the list timer starts after one
        // second. Both run on Timer threads, and fresh Timers are made on each resume because a
        // cancelled Timer cannot schedule again.
        statusTimer = new Timer();
        statusTimer.schedule(new StatusRefreshTask(this), 0, 1000);

        listTimer = new Timer();
        listTimer.schedule(new ListRefreshTask(this), 1000, 1000);

        if (folder != null) {
            folder.propertyChangeSupport.addPropertyChangeListener("files", filesListener);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        cancelTimers();

        if (folder != null) {
            folder.removePropertyChangeListener("files", filesListener);
        }
        super.onPause();
    }

    private Timer listTimer;

    /**
     * Nulling the fields makes a second call harmless, since onPause and onDestroy both call this.
     */
    private void cancelTimers() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }

        if (listTimer != null) {
            listTimer.cancel();
            listTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelTimers();

        if (folder != null) {
            folder.removePropertyChangeListener("files", filesListener);
        }

        super.onDestroy();
    }

    @Override
    public final boolean canGoBack() {
        // Both panes are asked to go up before the results are combined; writing a || b directly
        // would skip the remote pane whenever the local one moved.
        boolean localWentUp = localFragment.goUp();
        boolean remoteWentUp = remoteFragment.goUp();
        return localWentUp || remoteWentUp;
    }

    public final void showTab(int which) {
        // Value 1 shows the remote pane and any other value the local one; INVISIBLE keeps the
        // hidden pane laid out. The path bar is then reset to the shown pane's root.
        if (which == 1) {
            rootView.findViewById(R.id.tab_local).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tab_transfer).setVisibility(View.VISIBLE);
            onEntrySelected(remoteFragment.root);
        } else {
            rootView.findViewById(R.id.tab_local).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tab_transfer).setVisibility(View.INVISIBLE);
            onEntrySelected(localFragment.root);
        }
    }

    private FolderPaneFragment getCurrentFragment() {
        return filterMode == 1 ? remoteFragment : localFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 42) {
                List<Uri> files = new ArrayList<Uri>();
                // Several picks arrive as ClipData, which is read only on API 18 and later;
                // otherwise the single result Uri is used.
                ClipData cd = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? data.getClipData() : null;
                if (cd != null) {
                    for (int i = 0; i < cd.getItemCount(); ++i) {
                        files.add(cd.getItemAt(i).getUri());
                    }
                } else {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A file Uri goes to PathSizeTask as a plain path and the method returns
                        // early, so the review notice and the super call are skipped for it.
                        if ("file".equals(uri.getScheme())) {
                            List<String> paths = new ArrayList<String>();
                            paths.add(uri.getPath());

                            String displayPath = getCurrentFragment().root.getDisplayPath();
                            ProgressDialog progress = new ProgressDialog(getActivity());
                            progress.setMessage("Calculating...");
                            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progress.setCancelable(false);
                            new PathSizeTask(this, displayPath, progress).execute(paths.toArray(new String[paths.size()]));
                            return;
                        } else {
                            files.add(uri);
                        }
                    }
                }

                // Other Uris go to UriSizeTask with the current pane's root as target; the array
                // is empty when the result had neither ClipData nor a data Uri.
                String displayPath = getCurrentFragment().root.getDisplayPath();
                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setMessage("Calculating...");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setCancelable(false);
                new UriSizeTask(this, displayPath, progress).execute(files.toArray(new Uri[files.size()]));

                ReviewManager.getInstance().onFileAction(FileAction.ADD_FILE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for openable content of any type, allowing several picks on API 18 and later. If no app
     * handles the intent, FileListFragment opens with the same request code 42, so both routes
     * return through onActivityResult.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            startActivityForResult(intent, 42);
        } catch (ActivityNotFoundException e) {
            Utils.startFragmentForResult(this, FileListFragment.class, 42, new SerializedPair("pick_files", true), new SerializedPair("EXTRA_SKIP_DIALOG", true));
        }
    }

    private void maybeShowShareBanner(boolean delayed) {
        // Shown only when no banner is set, the user is not yet engaged, this folder's id matches
        // the last created id, and the show_share_folder_banner setting is on, with false as its
        // default.
        if (shareBanner == null && !UsageStats.isEngaged() && folder.folderId.value() == Logger.getLastCreatedId() && AppSettings.getBoolean("show_share_folder_banner", false)) {
            // Posted to the main looper after 2000 ms when delayed, at once otherwise; only the
            // delayed case is logged.
            new Handler(Looper.getMainLooper()).postDelayed(new ShareFolder(this, delayed), delayed ? 2000 : 0);
            if (delayed) {
                UsageStats.logNotificationEvent(NotificationEvent.SHOW, "ShareNewFolder");
            }
        }
    }

    @Override
    public void onEntrySelected(FolderNode entry) {
        // With no entry the bar shows the folder's display name. Otherwise the full path loses its
        // first character, so "/docs/a" becomes "docs/a" and "/" becomes empty, and the bar slides
        // back in.
        String path = folder.getDisplayName();
        if (entry == null) {
            pathView.setPath(path);
        } else {
            String name = entry.getFullPath().substring(1);
            pathView.setPath(name.length() == 0 ? "" : name);
            pathView.slideIn();
        }
    }

    private int scrollDelta = 0;
    private boolean pathVisible = true;
    private int lastScrollTop = 0;

    @Override
    public void onListScrolled(AbsListView view, int scrollState) {

        // Only runs with a visible row and while the list scrolls (scroll state not idle).
        if (view.getChildAt(0) != null && scrollState != 0) {
            // approximate scroll offset from the first visible row
            int scrollTop;
            int position = view.getFirstVisiblePosition();
            if (position > 0) {
                // Estimates the offset from 75dp per row after the first plus a 42dp lead.
                // Example: position 3 with the first child's top at -10dp gives -150 - 10 - 42 =
                // -202dp.
                scrollTop = (-Utils.dp(75) * (position - 1)) + view.getChildAt(0).getTop() - Utils.dp(42);
            } else {
                scrollTop = -view.getChildAt(0).getTop();
            }

            if (position == 0) {
                if (!pathVisible) {
                    pathView.slideIn();
                    pathVisible = true;
                }
            } else if (scrollDelta > scrollThreshold && pathVisible) {
                PathView holder = pathView;
                // Slides the bar up 42dp over 250 ms, unless it already sits there.
                if (holder.getTranslationY() != -Utils.dp(42)) {
                    holder.clearAnimation();
                    holder.animate().translationY(-Utils.dp(42)).setInterpolator(new AccelerateInterpolator(2)).setDuration(250).start();
                }
                pathVisible = false;
                scrollDelta = 0;
            } else if (scrollDelta < -scrollThreshold && !pathVisible) {
                pathView.slideIn();
                pathVisible = true;
                scrollDelta = 0;
            }
            // The checks above run before this event's movement is added, so the bar flips on the
            // event after the sum passes the threshold. Only movement that can flip the current
            // state counts: positive dy while shown, negative while hidden. Example with a 20dp
            // threshold: steps of 8dp sum to 8, 16, 24, and the next event hides the bar and
            // resets the sum.
            int dy = (lastScrollTop - scrollTop);
            lastScrollTop = scrollTop;

            if ((pathVisible && dy > 0) || (!pathVisible && dy < 0)) {
                scrollDelta += dy;
            }
        }
    }

    @Override
    public void onActionRequested() {
        openFilePicker();
    }

    @Override
    public final String getLogTag() {
        return tag;
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // In selection mode, the path bar is in action mode and the toolbar uses action_mode_root.
        // Otherwise it uses blue_primary.
        pathView.setActionMode(selectionMode);
        BaseDrawerActivity activity = getSyncActivity();
        if (activity != null) {
            View toolBar = activity.setupToolbar();
            toolBar.setBackgroundColor(getResources().getColor(selectionMode ? R.color.action_mode_root : R.color.blue_primary));
        }
    }
}
