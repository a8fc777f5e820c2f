/*
 * Shows one folder of a tree and lets the user open, share, download, delete and create entries.
 * Navigation through openItem, goUp, navigateTo and CreateDirectoryListener goes through
 * adapter.publishFolder and then setRootFolder, which activates the new root, tells the listener
 * and updates the empty view. Loading is pulled by loadVisibleItems, which asks root for the
 * visible range and sets refreshing; onCommand clears it and posts RefreshUiRunnable to redraw.
 * The static confirm helpers build dialogs whose listener classes carry out the chosen action.
 * root must be set, for example through setRoot, before onCreateView runs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Browses one level of a sync folder tree in a list. mode 0 lists local folders with
 * FolderItemAdapter and mode 1 lists a sync folder with RemoteFolderItemAdapter. actionBusy keeps
 * adapter setup, navigation and item opening from overlapping.
 */
public final class FolderPaneFragment extends Fragment implements CommandListener, Refreshable {
    /**
     * The list showing the adapter's rows; loadVisibleItems and OpenItemClickListener read its
     * first visible position and header count.
     */
    ListView listView;
    /**
     * Holds the folder currently listed as adapter.folder, which the create and folder-usage
     * actions read instead of root.
     */
    protected FolderPagerAdapter adapter;
    /**
     * The multi-select mode; onDetach finishes it when it is not null.
     */
    ActionMode actionMode;
    private View emptyView;
    public ControllerCallback listener;
    /**
     * Set by loadVisibleItems while a load request is out and cleared by onCommand, onResume and
     * onCreateView; while it is set, further loads are skipped.
     */
    private AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * Try-lock taken with compareAndSet by adapter setup, openItem and goUp; each lifecycle
     * callback also clears it.
     */
    private AtomicBoolean actionBusy = new AtomicBoolean(false);
    /**
     * The folder being shown; onSaveInstanceState stores its full path and onCreateView walks back
     * to it.
     */
    public FolderNode root = null;
    /**
     * Last scroll state from ScrollStateListener, passed on to listener.onListScrolled.
     */
    int scrollState = 0;
    /**
     * False while the list scrolls; loadVisibleItems does nothing until it is true again.
     */
    AtomicBoolean scrollIdle = new AtomicBoolean(true);
    /**
     * First visible row, kept by ScrollStateListener and saved across recreation; used to position
     * the first publishFolder and to preload around on resume.
     */
    int savedPosition = 0;
    /**
     * 0 selects the local adapter and its empty texts, 1 the sync folder adapter and a visible
     * action button; onCommand uses it to accept only roots of the matching kind.
     */
    public int mode;
    /**
     * When true, updateEmptyState gives the action button the same visibility as in mode 0.
     */
    public boolean hideButton;
    private Button actionButton;
    /**
     * Set by onSaveInstanceState and reset in onCreateView; onDestroy skips deactivating root
     * while it is set.
     */
    private boolean stateSaved = false;
    /**
     * Kept from onAttach and cleared on detach and destroy, so onCommand can tell whether a
     * runOnUiThread post is possible.
     */
    private Activity activity;

    public FolderPaneFragment() {
    }

    /**
     * Picks the adapter kind; the no-argument constructor leaves mode at 0.
     */
    public FolderPaneFragment(int mode) {
        this.mode = mode;
    }

    static void shareFiles(FolderPaneFragment fragment, ArrayList<String> paths) {
        Intent intent;
        if (paths.size() == 1) {
            intent = new Intent("android.intent.action.SEND");
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.fileExt(paths.get(0)));
            intent.setType(mimeType == null ? "*/*" : mimeType);
            intent.putExtra("android.intent.extra.STREAM", fragment.uriForPath(paths.get(0)));
        } else {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            ArrayList<Uri> uris = new ArrayList<>();
            String currentType = null;
            String commonType = null;
            boolean mixed = false;
            for (String path : paths) {
                // The type is looked up again only while no path so far has had a known type.
                // After a mismatch, mixed is set, so commonType stays null for the rest of
                // the list.
                if (commonType == null && currentType == null && !mixed) {
                    commonType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.fileExt(path));
                }
                if (commonType != null) {
                    currentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.fileExt(path));
                    if (!commonType.equals(currentType)) {
                        commonType = null;
                        mixed = true;
                    }
                }
                uris.add(fragment.uriForPath(path));
            }
            intent.setType(commonType == null ? "*/*" : commonType);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        }
        // Both flags are applied to either intent kind, and the share is logged only when
        // startActivity does not throw.
        intent.setFlags(268435456);
        intent.addFlags(1);
        try {
            fragment.startActivity(intent);
            UsageStats.logFileEvent(FileEvent.SHARE, null);
        } catch (ActivityNotFoundException e) {
            // no app can handle the share
        }
    }

    /**
     * Asks before deleting the paths on this device, and DeleteNodesListener does the work on
     * confirm. The sync folder comes from root's top node, so root must sit under a
     * RootFolderNode.
     */
    static void confirmDeleteCurrent(FolderPaneFragment fragment, ArrayList<String> paths, ActionMode actionMode) {
        SyncFolder folder = ((RootFolderNode) fragment.root.getRoot()).folder;
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(fragment.getActivity());
        fragment.getString(2131099857);
        customAlertBuilder.setTitleRes(2131099790);
        customAlertBuilder.setMessageText(fragment.getString(2131099794));
        customAlertBuilder.setConfirmButton(2131099790, new DeleteNodesListener(paths, folder, actionMode));
        customAlertBuilder.setNegativeButton(2131099758, null);
        customAlertBuilder.setCancelable(true);
        customAlertBuilder.show();
    }

    /**
     * Same dialog shape as confirmDeleteCurrent, but the confirm runs DeleteFilesFromAllListener,
     * which also reloads the visible items.
     */
    static void confirmDeleteFromAll(FolderPaneFragment fragment, ArrayList<String> paths, ActionMode actionMode) {
        SyncFolder folder = ((RootFolderNode) fragment.root.getRoot()).folder;
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(fragment.getActivity());
        customAlertBuilder.setTitleRes(2131100091);
        customAlertBuilder.setMessageRes(2131100093);
        customAlertBuilder.setConfirmButton(2131100091, new DeleteFilesFromAllListener(fragment, paths, folder, actionMode));
        customAlertBuilder.setNegativeButton(2131099758, null);
        customAlertBuilder.setCancelable(true);
        customAlertBuilder.show();
    }

    /**
     * Sums file count and byte size of every path from getFolderUsage before asking; for example,
     * usages (3, 1000) and (2, 500) give 5 files and 1500 bytes in the formatted message.
     */
    static void confirmDownload(FolderPaneFragment fragment, ArrayList<String> paths, ActionMode actionMode) {
        long totalSize = 0L;
        long totalCount = 0L;
        SyncFolder folder = ((RootFolderNode) fragment.root.getRoot()).folder;
        for (String path : paths) {
            // {0, 0} is passed to continueWith; index 0 is read as the count and index 1 as the
            // size.
            long[] usage = (long[]) SyncController.getInstance().getFolderUsage(folder.folderId, path).continueWith(new long[]{0L, 0L});
            totalCount += usage[0];
            totalSize = usage[1] + totalSize;
        }
        // With no files counted, an informational dialog whose button has no listener is shown
        // instead, so nothing is downloaded.
        if (totalCount > 0L) {
            CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(fragment.getActivity());
            String format = fragment.getString(2131099857);
            customAlertBuilder.setTitleRes(2131100180);
            customAlertBuilder.setMessageText(String.format(format, Long.valueOf(totalCount), Utils.readableFileSize(totalSize)));
            customAlertBuilder.setPositiveButton(2131099759, new DownloadConfirmListener(paths, folder, actionMode));
            customAlertBuilder.setNegativeButton(2131099758, null);
            customAlertBuilder.setCancelable(true);
            customAlertBuilder.show();
        } else {
            CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(fragment.getActivity());
            customAlertBuilder.setTitleRes(2131100016);
            customAlertBuilder.setPositiveButton(2131099759, null);
            customAlertBuilder.show();
        }
    }

    /**
     * Keeps the Activity for onCommand's runOnUiThread post.
     */
    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // A fresh view means earlier saved state no longer applies, so onDestroy may deactivate
        // root again.
        this.stateSaved = false;
        View view = inflater.inflate(2130903167, container, false);
        this.listView = (ListView) view.findViewById(2131624281);
        this.emptyView = view.findViewById(2131624282);
        ((TextView) this.emptyView.findViewById(2131624117)).setText(this.mode == 1 ? 2131100205 : 2131100023);
        ((TextView) this.emptyView.findViewById(2131624120)).setText(this.mode == 1 ? 2131099764 : 2131100188);
        ((ImageView) this.emptyView.findViewById(2131624116)).setImageResource(this.mode == 1 ? 2130837720 : 2130837721);
        this.emptyView.findViewById(2131624118).setVisibility(View.GONE);
        this.emptyView.findViewById(2131624119).setVisibility(View.GONE);
        this.actionButton = (Button) this.emptyView.findViewById(2131624121);
        // Only mode 1 shows the action button at first; updateEmptyState sets it again later.
        this.actionButton.setVisibility(this.mode == 1 ? View.VISIBLE : View.GONE);
        this.actionButton.setOnClickListener(new ActionButtonClickListener(this));
        // Restoring needs both a saved Bundle and a root already set; the saved path is then
        // walked from root one name at a time.
        if (savedState != null && this.root != null) {
            String rootPath = savedState.getString("root");
            // Example: "/A/B" splits to ["", "A", "B"], and the loop starts at index 1, moving
            // from root to A and then B. A null path becomes "/", which splits to no parts and
            // leaves root unchanged.
            String[] parts = (rootPath == null ? "/" : rootPath).split("/");
            FolderNode folder = this.root;
            for (int i = 1; i < parts.length; i++) {
                TreeNode child = folder.findChildByName(parts[i]);
                if (child == null || !(child instanceof FolderNode)) {
                    folder = null;
                    break;
                }
                folder = (FolderNode) child;
            }
            // If any name is missing or is not a folder, root stays where it was rather than at a
            // partial match.
            if (folder != null) {
                this.root = folder;
            }
            // The saved position defaults to 0 and is used below for the first publishFolder.
            this.savedPosition = savedState.getInt("position", 0);
            new StringBuilder("[onCreateView] Restore state position:").append(this.savedPosition);
        }
        int position = this.savedPosition;
        // The adapter is built only when the ListView has none and actionBusy is free; otherwise
        // the existing adapter stays.
        if (this.listView.getAdapter() == null) {
            int currentMode = this.mode;
            if (this.actionBusy.compareAndSet(false, true)) {
                switch (currentMode) {
                    case 0: {
                        this.adapter = new FolderItemAdapter(this.getActivity());
                        break;
                    }
                    case 1: {
                        // Mode 1 reads root's top node, so root must be non-null here.
                        SyncFolder syncFolder = ((RootFolderNode) this.root.getRoot()).folder;
                        this.adapter = new RemoteFolderItemAdapter(this.getActivity(), syncFolder);
                        ((RemoteFolderItemAdapter) this.adapter).listener = this;
                        break;
                    }
                    default:
                        break;
                }
                // publishFolder receives the restored root and position before the adapter is
                // attached, and only then is actionBusy released.
                this.adapter.publishFolder(this.root, position);
                this.listView.setAdapter(this.adapter);
                this.actionBusy.set(false);
            }
        }
        this.listView.setOnItemClickListener(new OpenItemClickListener(this));
        this.listView.setOnScrollListener(new ScrollStateListener(this));
        // Multi-choice selection with ListSelectionCallback is enabled only when
        // Utils.hasHoneycomb reports true.
        if (Utils.hasHoneycomb()) {
            this.listView.setChoiceMode(3);
        }
        if (Utils.hasHoneycomb()) {
            this.listView.setMultiChoiceModeListener(new ListSelectionCallback(this));
        }
        // Each call of onCreateView registers a new CoreStartupListener with SyncController.
        SyncController.getInstance().addCallback(new CoreStartupListener(this, Integer.valueOf(25)), false);
        // Clears refreshing so the first loadVisibleItems after the view is created is not
        // blocked.
        this.refreshing.set(false);
        return view;
    }

    /**
     * Called after navigation and from RefreshUiRunnable to show the empty view when the folder
     * has no entries.
     */
    final void updateEmptyState() {
        int n;
        // A count of exactly 1 is treated as empty, matching the one-row shift in
        // OpenItemClickListener; any other count, 0 included, hides the empty view.
        if (this.adapter.getCount() != 1) {
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        View view = this.actionButton;
        n = this.hideButton || this.mode == 0 ? 8 : 0;
        view.setVisibility(n);
    }

    @Override
    public final void onDestroy() {
        this.activity = null;
        this.actionBusy.set(false);
        // Root is deactivated only when no state was saved since the view was created; after
        // onSaveInstanceState it is left active.
        if (this.root != null && !this.stateSaved) {
            this.root.deactivate();
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        this.activity = null;
        this.actionBusy.set(false);
        // An open selection mode is finished so it does not outlive the detached fragment.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onDetach();
    }

    @Override
    public final void onPause() {
        // If removeListener throws IllegalStateException, the exception is logged and the pause
        // goes on.
        try {
            SyncController.getInstance().getStatusManager().removeListener(this);
        }
        catch (IllegalStateException e) {
            Logger.log(e);
        }
        this.actionBusy.set(false);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The listener is added here and removed in onPause, so status updates reach this pane
        // while it is resumed.
        SyncController.getInstance().getStatusManager().addListener(this);
        this.actionBusy.set(false);
        // A set root is reactivated, and its elements around savedPosition are viewed and
        // preloaded forward.
        if (this.root != null) {
            this.root.activate();
            new StringBuilder("[onResume] preload items position:").append(this.savedPosition);
            this.root.viewElementsAround(this.savedPosition);
            this.root.preloadElementsForward(this.savedPosition);
        }
        this.refreshing.set(false);
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Marks the state as saved so onDestroy leaves root active; root is stored as its full
        // path, or "" when absent, and read back in onCreateView.
        this.stateSaved = true;
        bundle.putString("root", this.root != null ? this.root.getFullPath() : "");
        bundle.putInt("position", this.savedPosition);
    }

    /**
     * The dialog's EditText is passed to CreateDirectoryListener, which reads it on confirm and
     * may call this method again for a blank name.
     */
    final void showCreateFolderDialog() {
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this.getActivity());
        customAlertBuilder.setTitleRes(2131099822);
        EditText editText = new EditText(new ContextThemeWrapper(this.getActivity(), 2131361988));
        editText.setInputType(1);
        customAlertBuilder.customView = editText;
        customAlertBuilder.setPositiveButton(2131099818, new CreateDirectoryListener(this, editText));
        customAlertBuilder.setNegativeButton(2131099758, null);
        customAlertBuilder.show();
    }

    /**
     * Runs only if actionBusy is free, otherwise the tap is dropped. Folders are published and
     * made root; files are opened or queued for download.
     */
    protected final void openItem(int n) {
        if (this.actionBusy.compareAndSet(false, true)) {
            if (this.adapter.getItem(n) instanceof FolderNode) {
                this.setRootFolder(this.adapter.publishFolder((FolderNode) this.adapter.getItem(n), 0));
            } else if (this.adapter.getItem(n) instanceof FileNode) {
                // null is passed to continueWith; a null entry releases the lock and returns
                // without action.
                SyncFileEntry file = (SyncFileEntry) ((FileNode) this.adapter.getItem(n)).getSyncFileAsync().continueWith(null);
                if (file == null) {
                    this.actionBusy.set(false);
                    return;
                }
                // When isReadOnly is true the file is opened with VIEW; otherwise it goes to the
                // download branch below.
                if (file.isReadOnly()) {
                    UsageStats.logFileEvent(file, FileEvent.OPEN);
                    String string = file.fullPath;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    String string2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.fileExt(string));
                    // With no type for the extension, the user picks one from a list, and the
                    // chosen index selects a type in OpenWithListener's five-entry array.
                    if (string2 == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                        builder.setTitle(2131100045).setItems(2131165189, new OpenWithListener(this, file, intent));
                        builder.show();
                    } else {
                        // With a known type, the Uri from fileUri is set as the data and also as a
                        // stream extra.
                        Uri uri = this.fileUri(file);
                        intent.setDataAndType(uri, string2);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setFlags(268435456);
                        intent.addFlags(1);
                        try {
                            this.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            // When no app handles the type, an alert titled with the file name is
                            // shown instead.
                            CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this.getActivity());
                            customAlertBuilder.setTitleText(this.getString(2131099770, file.getName()));
                            customAlertBuilder.setMessageRes(2131099769);
                            customAlertBuilder.setPositiveButton(2131100036, null);
                            customAlertBuilder.show();
                        }
                    }
                    ReviewManager.getInstance().onFileAction(FileAction.OPEN_FILE);
                } else {
                    // A zero-size file is not queued; a message is shown and the lock released.
                    if (file.size == 0L) {
                        this.actionBusy.set(false);
                        Dialogs.showShort(this.getActivity(), this.getActivity().getString(2131099891));
                        return;
                    }
                    // Only entries that are not yet ready are logged as downloads, but every
                    // nonzero entry is added and the visible items are reloaded.
                    if (!file.isReady()) {
                        UsageStats.logFileEvent(file, FileEvent.DOWNLOAD);
                    }
                    SyncFolder.addSyncFile(file);
                    this.loadVisibleItems();
                    ReviewManager.getInstance().onFileAction(FileAction.DOWNLOAD_FILE, Long.valueOf(file.size));
                }
            }
            // Reached by folder, file and unmatched items alike; the early returns above release
            // the lock themselves.
            this.actionBusy.set(false);
        }
    }

    // Escapes the slashes that follow the last encoded colon of a content URI
    private static String fixPathEncoding(String string) {
        // Example: "a%3Ab/c" has "%3A" at index 1, so the tail "b/c" becomes "b%2Fc", giving
        // "a%3Ab%2Fc". Without "%3A" the string is returned as is.
        int n = string.lastIndexOf("%3A");
        if (n >= 0) {
            String tail = string.substring(n + 3);
            n += 3;
            string = string.substring(0, n) + tail.replace("/", "%2F");
        }
        return string;
    }

    /**
     * For content Uri folders, the folder name with its tail slashes escaped is joined with the
     * entry's encoded path; otherwise a file Uri of fullPath is built.
     */
    final Uri fileUri(SyncFileEntry file) {
        SyncFolder folder = ((RootFolderNode) this.root.getRoot()).folder;
        if (folder.isContentUri()) {
            return Uri.parse(FolderPaneFragment.fixPathEncoding(folder.getName()) + file.getEncodedPath());
        }
        return Uri.fromFile(new File(file.fullPath));
    }

    /**
     * Same as fileUri but for a relative path, encoded with Uri.encode for content Uris or joined
     * to folderPath for file Uris.
     */
    final Uri uriForPath(String path) {
        SyncFolder folder = ((RootFolderNode) this.root.getRoot()).folder;
        if (folder.isContentUri()) {
            return Uri.parse(FolderPaneFragment.fixPathEncoding(folder.getName()) + Uri.encode(path));
        }
        return Uri.fromFile(new File(folder.folderPath + path));
    }

    /**
     * Sets and activates the top node without touching the adapter, listener or empty view; a null
     * root throws.
     */
    public final void setRoot(RootFolderNode rootFolderNode) {
        if (rootFolderNode == null) {
            throw new NullPointerException("Root is null");
        }
        this.root = rootFolderNode;
        this.root.activate();
    }

    /**
     * Common last step of each navigation: activate, notify listener.onEntrySelected, then update
     * the empty view. updateEmptyState reads the adapter and emptyView, so the view must exist.
     */
    void setRootFolder(FolderNode folderNode) {
        if (folderNode == null) {
            throw new NullPointerException("Root is null");
        }
        this.root = folderNode;
        this.root.activate();
        if (this.listener != null) {
            this.listener.onEntrySelected(folderNode);
        }
        this.updateEmptyState();
    }

    @Override
    public final void onCommand(ElementCommand elementCommand, int n, BaseNode node, Object ... arrobject) {
        new StringBuilder("qqq onComplete").append(this.mode);
        // Only commands for roots matching this pane's kind pass: local roots when mode is 0 and
        // the others when mode is 1.
        if (((RootFolderNode) node.getRoot()).isLocal == (this.mode == 0)) {
            // A TYPE_FILE result posts RefreshUiRunnable on the UI thread when an activity is
            // attached.
            if (n == SyncTypeFlags.TYPE_FILE) {
                ElementCommand countCommand = ElementCommand.GetElementCount;
                if (this.activity != null) {
                    this.activity.runOnUiThread(new RefreshUiRunnable(this));
                }
            }
            if (n == SyncTypeFlags.TYPE_FOLDER) {
                String.format("[ISyncTreeUpdaterCallback - onComplete] Action: %s has been failed. Message: %s", elementCommand.toString(), arrobject.length > 0 ? arrobject[0].toString() : "NULL");
            }
            // Any matching command clears refreshing, which lets the next loadVisibleItems
            // through.
            this.refreshing.set(false);
        }
    }

    /**
     * Returns true only when the lock was free and the adapter was ready; the old folder is
     * deactivated before moving.
     */
    public final boolean goUp() {
        boolean bl;
        if (this.actionBusy.compareAndSet(false, true)) {
            if (this.adapter.isReady()) {
                FolderPagerAdapter pagerAdapter = this.adapter;
                pagerAdapter.folder.deactivate();
                // The parent is taken while isReady holds; otherwise the folder is kept.
                pagerAdapter.setFolder(pagerAdapter.isReady() ? (FolderNode) pagerAdapter.folder.getParent() : pagerAdapter.folder);
                this.setRootFolder(pagerAdapter.folder);
                this.actionBusy.set(false);
                bl = true;
            } else {
                this.actionBusy.set(false);
                bl = false;
            }
        } else {
            bl = false;
        }
        return bl;
    }

    /**
     * Skips the request when there is no root or list, the list is scrolling, or a refresh is
     * already pending.
     */
    public final void loadVisibleItems() {
        if (this.root != null && this.listView != null && this.scrollIdle.get() && this.refreshing.compareAndSet(false, true)) {
            this.listView.getFirstVisiblePosition();
            // Asks root for the rows from the first visible position, clamped to 0, for as many
            // rows as the list has child views.
            this.root.viewElements(this.listView.getFirstVisiblePosition() >= 0 ? this.listView.getFirstVisiblePosition() : 0, this.listView.getChildCount());
        }
    }

    /**
     * Starts from the top folder and walks the names separated by "/", stopping at the first empty
     * name or missing folder; the deepest folder found is shown at position 0.
     */
    public final void navigateTo(String path) {
        FolderNode folder;
        // walk up to the top folder
        for (folder = this.root; folder.getParent() != null; folder = (FolderNode) folder.getParent()) {
        }
        if (!path.isEmpty()) {
            String[] parts = path.split("/");
            // Example: "A/B" visits A, then B; "/A" stops at once on its empty first part and
            // shows the top folder.
            for (int n = 0; n < parts.length && !parts[n].isEmpty(); n++) {
                Object child = folder.findChildByName(parts[n]);
                // A missing or non-folder name is logged, and the walk ends at the folder reached
                // so far.
                if (child == null || !(child instanceof FolderNode)) {
                    Logger.log(new IllegalStateException(String.format("Can't find path element = %s, i = %d, path[i]=%s", child == null ? "null" : child, Integer.valueOf(n), parts[n])));
                    break;
                }
                folder = (FolderNode) child;
            }
        }
        this.root = folder;
        this.setRootFolder(this.adapter.publishFolder(this.root, 0));
    }

    /**
     * Refreshable entry point, throttled the same way as loadVisibleItems.
     */
    @Override
    public final void refresh() {
        this.loadVisibleItems();
    }

    /**
     * Handles up, new folder and the folder-usage action; every item is reported as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 2131624060: {
                this.goUp();
                break;
            }
            case 2131624300: {
                this.showCreateFolderDialog();
                break;
            }
            case 2131624306: {
                // Gets usage for the folder the adapter currently shows. A count above 0 brings a
                // dialog titled with count and size, otherwise an informational one; both confirm
                // buttons pass the path to syncNodes through their listeners.
                SyncFolder folder = ((RootFolderNode) this.root.getRoot()).folder;
                String string = this.adapter.folder.getFullPath();
                long[] usage = (long[]) SyncController.getInstance().getFolderUsage(folder.folderId, string).continueWith(new long[]{0L, 0L});
                if (usage[0] > 0L) {
                    CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this.getActivity());
                    customAlertBuilder.setTitleText(String.format(this.getString(2131099857), Long.valueOf(usage[0]), Utils.readableFileSize(usage[1])));
                    customAlertBuilder.setPositiveButton(2131099759, new RemoveFolderWithSizeListener(folder, string));
                    customAlertBuilder.setNegativeButton(2131099758, new NoOpClickListener());
                    customAlertBuilder.setCancelable(true);
                    customAlertBuilder.show();
                    break;
                }
                CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this.getActivity());
                customAlertBuilder.setTitleRes(2131100016);
                customAlertBuilder.setPositiveButton(2131099759, new RemoveFolderListener(folder, string));
                customAlertBuilder.show();
                break;
            }
            default:
                break;
        }
        return true;
    }
}
