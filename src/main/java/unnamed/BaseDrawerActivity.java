/*
 * Base for activities that have a left navigation drawer, an optional right-hand folder drawer, a
 * toolbar, and a parameter bundle that survives intents and saved state. onCreate rebuilds
 * extraParams from saved state or the launching intent. After setContentView, a subclass calls
 * setupDrawer or setupDefaultDrawer, which binds the drawer views and installs either
 * DrawerToggleListener or DrawerStateListener. A drawer tap only records pendingDestination and
 * closes the drawer; the listener's onDrawerClosed then calls openPendingDestination to navigate.
 * Lifecycle callbacks report this activity's tag to the shared SyncController.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.ui.activity.DevicesActivity;
import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.ui.activity.PreferencesActivity;
import com.brinodex.sync.utils.Utils;

import java.io.File;

public abstract class BaseDrawerActivity extends EventManagerActivity implements TaskListener{
    /*for drawer layout*/
    public DrawerLayout drawerLayout;
    /**
     * Root of the left drawer panel; setupDrawer finds the list and header views inside it, and it
     * is the view passed to the DrawerLayout open, close and lock calls.
     */
    public View drawerView;
    /**
     * Right-hand folder drawer, null when the layout lacks it, so each use checks for null; it
     * stays locked closed except while showFolder has it open.
     */
    public View rightDrawerView;
    /**
     * Non-null only when setupDrawer got showAdditionalDrawer true; onPostCreate,
     * onConfigurationChanged and onOptionsItemSelected skip it otherwise.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled in onCreate from saved state or the intent and written back in onSaveInstanceState;
     * getParam and addParam read and write it.
     */
    public ParamBundle extraParams;

    /**
     * Drawer row chosen by the user, or -1 when nothing is pending; the click listeners set it and
     * openPendingDestination consumes it after the drawer closes.
     */
    int pendingDestination = -1;

    /**
     * Lets a drag that starts from the closed state refresh the header once, rather than on every
     * later state change.
     */
    boolean drawerOpen = false;

    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;
    private View syncStatusView;
    private ProgressBar progressBar;
    /**
     * When false, updateHeader does nothing and setupDrawer locks the left drawer closed.
     */
    private boolean headerVisible;
    private RecyclerView drawerList;
    private ItemClickTouchListener drawerTouchListener;

    private Toolbar toolbar;

    /**
     * Shared by all instances; getTag is overridable, so a subclass can give SyncController a
     * different key.
     */
    private static String tag = Utils.getTag("BaseSyncActivityNew");

    public String getTag() {
        return tag;
    }

    /**
     * Shared singleton fetched in onCreate and cleared in onDestroy; the lifecycle methods pass it
     * this activity's tag.
     */
    private SyncController syncService;

    /*
        open the screen picked in the drawer
     */
    static void openPendingDestination(BaseDrawerActivity activity) {
        // Runs from the drawer listeners after a drawer closes. Each case that starts something
        // breaks out to the reset below, so the next close does nothing. Example: row 1 tapped in
        // FoldersActivity starts DevicesActivity and resets to -1; -1 itself falls to default and
        // stays -1.
        switch (activity.pendingDestination) {
            case 0: {
                if (!(activity instanceof FoldersActivity)) {
                    Utils.startActivityClearTop(activity, FoldersActivity.class);
                    break;
                }
                //already there: the pending destination is left as it is
                return;
            }
            case 1: {
                if (!(activity instanceof DevicesActivity)) {
                    Utils.startActivity(activity, DevicesActivity.class);
                    break;
                }
                //already there: the pending destination is left as it is
                return;
            }
            case 2: {
                // Request code 1 is matched in onActivityResult, where result code 3 triggers
                // saveProxies.
                Utils.startActivityForResult(activity, PreferencesActivity.class, 1);
                break;
            }
            case 3: {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://helpfiles.example/helpcenter2")));
                break;
            }
            case 4: {
                Utils.startFragment(activity, HelpFragment.class);
                break;
            }
            case 5: {
                Utils.startFragment(activity, DeviceListFragment.class);
                break;
            }
            default:
                break;
        }
        activity.pendingDestination = -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreate reads back, so parameters survive recreation without
        // reading the intent again.
        outState.putParcelableArray("EXTRA_PARAMS", extraParams.toParcelables());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate, ahead of any layout inflation in this or a
        // subclass onCreate.
        Utils.setLocale(this, BtsyncApplication.getLanguage());
        super.onCreate(savedInstanceState);
        EventRegistry.getInstance().register(this);
        syncService = SyncController.getInstance();
        Intent intent = getIntent();

        Parcelable[] parcels = null;
        String fragmentClass = null;
        // Saved state wins over the intent. After recreation the fragment class name is not read
        // again, because onSaveInstanceState already stored it inside the parameters.
        if (savedInstanceState != null) {
            parcels = savedInstanceState.getParcelableArray("EXTRA_PARAMS");
        } else {
            parcels = intent.getParcelableArrayExtra("EXTRA_PARAMS");
            fragmentClass = intent.getStringExtra("EXTRA_FRAGMENT_CLASS_NAME");
        }
        extraParams = new ParamBundle(parcels);
        if (fragmentClass != null) {
            extraParams.putParam(new SerializedPair("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass));
        }
        // A boolean resource decides whether this configuration is forced to portrait.
        if (getResources().getBoolean(2131427332))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Must run after setContentView, because it looks up the drawer layout, drawer root and list
     * by id. showAdditionalDrawer picks a toggle tied to the toolbar, otherwise a plain listener.
     * Both listeners refresh the header on open and navigate on close.
     */
    public final void setupDrawer(boolean showAdditionalDrawer, boolean headerVisible) {
        this.headerVisible = headerVisible;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_layout);
        drawerView = findViewById(R.id.drawer_root);

        drawerList = (RecyclerView) drawerView.findViewById(R.id.left_drawer);
        titleView = (TextView) drawerView.findViewById(R.id.drawer_tv_title);
        subtitleView = (TextView) drawerView.findViewById(R.id.drawer_tv_subtitle);
        actionView = (TextView) drawerView.findViewById(R.id.drawer_tv_action);
        progressBar = (ProgressBar) drawerView.findViewById(R.id.drawer_progress_bar);
        syncStatusView = drawerView.findViewById(R.id.drawer_manager_container);

        rightDrawerView = findViewById(R.id.drawer_folders);
        // Starts locked closed so it can't be swiped open until showFolder gives it content.
        if (rightDrawerView != null) {

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerView);
        }

        drawerTouchListener = new DrawerItemTouchListener(BaseDrawerActivity.this, BaseDrawerActivity.this);

        drawerList.setHasFixedSize(true);
        drawerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new FeatureAdapter());
        drawerList.addOnItemTouchListener(drawerTouchListener);

        // Fills the header now; the listeners refresh it again whenever the drawer opens or a drag
        // begins.
        updateHeader();

        if (showAdditionalDrawer) {

            drawerToggle = new DrawerToggleListener(this,this,drawerLayout,setupToolbar());
            drawerLayout.setDrawerListener(drawerToggle);
        } else {
            drawerLayout.setDrawerListener(new DrawerStateListener(this));
        }

        actionView.setOnClickListener(new ManagerClickListener());
        if (!this.headerVisible) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);
        }
    }

    /**
     * Does nothing when the layout has no folder drawer or folder is null.
     */
    public final void showFolder(SyncFolder folder) {
        if (rightDrawerView != null && folder != null) {

            FolderInfoFragment drawerFragment = new FolderInfoFragment();

            Bundle b = new Bundle();
            // The folder path goes under key "folder", in the same EXTRA_PARAMS array format the
            // activity uses for its own parameters.
            b.putParcelableArray("EXTRA_PARAMS", new SerializedPair[]{
                    new SerializedPair("folder", folder.folderPath)
            });

            drawerFragment.setArguments(b);

            // Kept so DrawerToggleListener can remove this fragment once the folder drawer closes.
            this.drawerFragment = drawerFragment;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(2131624153, drawerFragment);
            ft.commit();

            drawerLayout.openDrawer(rightDrawerView);
            // Unlocked after opening so the user can drag it shut; DrawerToggleListener locks it
            // again on close.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawerView);
        }

    }

    FolderInfoFragment drawerFragment;



    public final void closeDrawer() {
        if (rightDrawerView != null) {
            drawerLayout.closeDrawer(rightDrawerView);
        }
    }


    /*
        show current user
     */
    final void updateHeader() {
        // With no current identity the labels are blanked; in both branches the progress bar is
        // hidden.
        if (headerVisible) {
            if (syncService.getCore() != null) {
                UserIdentityEntry core = syncService.getCore();
                titleView.setText(core.userName);
                subtitleView.setText(core.deviceName);

                progressBar.setVisibility(View.GONE);
                // Tapping the sync status area sets destination 5 and closes the drawer, so the
                // device list fragment opens after the close.
                syncStatusView.setOnClickListener(new ShowFragmentClickListener(this));
            } else {
                titleView.setText("");
                subtitleView.setText("");
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setupDefaultDrawer(){
        // Header shown and no toolbar toggle, so DrawerStateListener handles drawer events.
        setupDrawer(false, true);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Called after the framework restores state, so the toggle icon matches whether the
            // drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        // The toggle gets the first chance. If it is absent or declines, an open drawer is closed.
        // Home then finishes the activity only if the drawer isn't reported open, and other items
        // go to the superclass.
        if (drawerToggle == null || !drawerToggle.onOptionsItemSelected(item)) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);
            }

            if (item.getItemId() == android.R.id.home && drawerLayout != null && !drawerLayout.isDrawerOpen(drawerView)) {
                finish();
            } else
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    public final Object getParam(String key) {
        Object o = extraParams.getParam(key);
        return o;
    }

    public final void addParam(SerializedPair pair){
        extraParams.putParam(pair);
    }

    @Override
    public void onStart() {
        // Each lifecycle step reports this tag to SyncController: switchUser on start, login on
        // resume, logout on pause, disconnectUi on stop.
        String tag = getTag();
        syncService.switchUser(tag);
        setDefaultTitle();
        super.onStart();
    }

    @Override
    public void onResume() {
        String tag = getTag();
        syncService.login(tag);
        // Makes this the activity SyncUIController works with; onActivityResult sets it again
        // because results arrive before onResume.
        SyncUIController.getInstance().setCurrentActivity(this);
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    protected void onPause() {
        String tag = getTag();
        syncService.logout(tag);

        SyncUIController uiCtrl = SyncUIController.getInstance();
        // If the UI controller has loaded and the core is running, pausing hides any progress
        // dialog, stops the core and finishes this activity.
        if (uiCtrl.loaded && syncService.isCoreStarted) {
            Dialogs.hideProgress();
            syncService.stopCore();
            finish();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        String tag = getTag();
        syncService.disconnectUi(tag);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        getTag();
        this.syncService = null;
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        SyncUIController.getInstance().setCurrentActivity(this);

        // Request 1 is the preferences screen opened from drawer row 2; result code 3 asks for
        // proxies to be saved.
        if (requestCode == 1 && resultCode == 3) {
            SyncUIController.getInstance().saveProxies();
        }
        // Request 300 returns a link or secret. The extras are checked in order: enter_secret,
        // link, link_to_master, master_key, then secret with folder_name. Only the first match is
        // acted on.
        if (requestCode == 300 && resultCode == RESULT_OK) {

            SyncUIController uiCtrl = SyncUIController.getInstance();
            String link = data.getStringExtra("link");
            String linkToMaster = data.getStringExtra("link_to_master");
            boolean enterSecret = data.getBooleanExtra("enter_secret", false);
            String masterKey = data.getStringExtra("master_key");
            if (enterSecret) {
                SyncUIController.openAddFolder(null, null, true);
            } else if (link != null) {
                // Plain links need the identity_2.0 setting; without it an upgrade message is
                // queued and the link is not processed.
                if (!AppSettings.getBoolean("identity_2.0", false)) {
                    PendingMessageQueue.getInstance().enqueue(new UpgradeRequestMessage());
                } else {
                    uiCtrl.processNewLink(link, false, false);
                    UsageStats.logShare("QR");
                }
            } else if (linkToMaster != null) {
                DeviceLinker.getInstance().link(linkToMaster, false, false);
            } else if (masterKey != null) {
                DeviceLinker.getInstance().link(masterKey, false, false);
            } else {
                String secret = data.getStringExtra("secret");
                String folderName = data.getStringExtra("folder_name");
                if ((secret != null) && (folderName != null)) {
                    // simple_mode, which defaults to true, adds the folder directly with
                    // read-write access; folder_name "Photos" becomes the Photos directory under
                    // the download path. Otherwise the add-folder screen opens prefilled.
                    if (AppSettings.getBoolean("simple_mode", true)) {
                        File file = new File(AppSettings.getDownloadPath(), folderName);
                        file.mkdirs();
                        SyncController.getInstance().addDevice(
                                secret,
                                file.getPath(),
                                StorageType.ReadWrite.value,
                                true,
                                new SyncResultCallback(secret, folderName));
                    } else {
                        SyncUIController.openAddFolder(secret, folderName, true);
                    }
                    UsageStats.logShare("Secret");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer; only a press with the drawer closed reaches the
        // superclass.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            super.onBackPressed();
        }
    }

    public void setDefaultTitle() {
        setTitleOrDefault(2131100297);
    }

    @Override
    public final void onProgress(int status) {
        // Status values are treated as string resource ids, and 0 falls back to the default title.
        setTitleOrDefault(status);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Installs the toolbar as the action bar right after inflation, so setupDrawer can use
        // getSupportActionBar.
        setupToolbar();
    }

    /**
     * Looks the toolbar up once and caches it; returns null when the layout has none.
     */
    protected final Toolbar setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_ex);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    public final void hideToolbar() {
        setupToolbar().setVisibility(View.GONE);
    }

    public final void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);
    }


    /**
     * Zero means no specific title, so the default title resource is used; nothing happens without
     * an action bar.
     */
    public final void setTitleOrDefault(int resId) {
        if (getSupportActionBar() != null) {
            if (resId != 0) {
                getSupportActionBar().setTitle(resId);
            } else {
                getSupportActionBar().setTitle(2131100297);
            }
        }
    }


    @Override
    public void onComplete() {
        // Completion of a TaskListener task closes this activity.
        finish();
    }
}
