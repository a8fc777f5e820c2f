/*
 * Lets the user pick files across two pager tabs, a file list and a photo grid, and shares the
 * picked set through a virtual sync folder. The tabs and the pager follow each other's position.
 * Both fragments receive the same checkedSet, which the activity saves and restores under "files"
 * when it is recreated. Pressing the select button replaces any existing virtual folder, registers
 * filesListener with the file list, and asks SyncController to add the folder. When the result
 * message arrives, the listener adds each file and opens the encode activity with the folder's
 * read-only secret and the device name.
 */
package com.brinodex.sync.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;
import com.example.android.bitmapfun.ui.ImageGridFragment;
import com.google.zxing.client.android.encode.ShareEncodeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("FieldCanBeLocal")
public class SelectActivity extends PagerActivity implements ActionBar.TabListener {

    private static final String TAG = "BTSync - SelectActivity";
    /**
     * Paths the user has checked, held in a set so that a path checked in both tabs is shared
     * once.
     */
    private Set<String> checkedSet = new HashSet<String>();
    private SyncController syncController;
    private AppSectionsPagerAdapter pagerAdapter;
    /**
     * Values returned by hasAll that decide which of the select-all and deselect-all menu items is
     * visible; SHOW_NOTHING hides both.
     */
    public final static int SHOW_SELECT = 0;
    public final static int SHOW_DESELECT = 1;
    public final static int SHOW_NOTHING = 2;

    /**
     * Tab and pager positions; the adapter maps each to one fragment and any other position to
     * none.
     */
    private static final int FR_FILES = 0;
    private static final int FR_PHOTOS = 1;

    /**
     * Message listener that also carries the list of files to add once the virtual folder exists;
     * setFiles must be called before the folder is requested.
     */
    abstract class FilesMessageListener extends MessageListener{
        List<String> filesList;
        void setFiles(List<String> files){
            this.filesList = files;
        }
    }

    private FilesMessageListener filesListener = new FilesMessageListener() {
        @Override
        public void onHandleMessage(MessageResultEvent evt) {
            // Only key 102 is acted on; any other message falls through and leaves the listener
            // registered.
            int key = (Integer) evt.key;
            switch (key) {
                case 102:
                   // Unregistering first means the listener handles one such message per select
                   // press, whether the result succeeded or failed.
                   SyncController.getInstance().unregisterMessengerListener(filesListener);
                    SyncFolder folder = SyncController.getInstance().getSyncFolderByFolder(Utils.GetVirtualFolderDirectory());
                    if(evt.result ==true  && folder !=null) {

                        // Each path is split into its parent directory and its name and forced
                        // into the folder, e.g. /sdcard/DCIM/a.jpg gives path /sdcard/DCIM and
                        // name a.jpg.
                        for(String file : filesList){
                            File f = new File(file);
                            String name  = f.getName();
                            String path = f.getParent();
                            SyncController.getInstance().forceAddFile(folder, path, name);
                        }

                        // The encode data is the protocol string, then the read-only form of the
                        // folder's secret, then ?dn= and the device name; the picker finishes so
                        // that back does not return to it.
                        Intent intent = new Intent(SelectActivity.this, ShareEncodeActivity.class);
                        intent.putExtra("ENCODE_DATA", getString(R.string.btsync_protocol)
                                + SyncController.getInstance().getReadOnlySecret(folder.getSecret()).get("")
                                + "?dn="+SyncController.getInstance().getDeviceName().get("")
                        );
                        startActivity(intent);
                        SelectActivity.this.finish();
                    }
                    else {
                        // Reached when the add reported failure or no folder is found at the
                        // virtual directory.
                        AlertManager.showLongToast(getApplicationContext(), "Something goes wrong.");
                    }
                    break;
                default:
                    break;
            }

        }
    };



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        getSupportMenuInflater().inflate(R.menu.select_all, menu);
        MenuItem selectAll = menu.findItem(R.id.select_all);
        MenuItem deselectAll = menu.findItem(R.id.deselect_all);
        String[] subtitles = getResources().getStringArray(R.array.select_fr_subtitles);
        // The subtitle array and hasAll are both indexed by the selected tab, so the array needs
        // an entry for every tab. When hasAll gives SHOW_NOTHING, or the -1 of an unknown index,
        // neither menu item is shown.
        int index = actionBar.getSelectedNavigationIndex();
        int hasAll = pagerAdapter.hasAll(index);
        selectAll.setVisible(hasAll == SHOW_SELECT);
        deselectAll.setVisible(hasAll == SHOW_DESELECT);
        actionBar.setSubtitle(subtitles[index]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = actionBar.getSelectedNavigationIndex();
        switch (item.getItemId()) {
            // Up, like the cancel button and back, records the send as cancelled before leaving.
            case android.R.id.home:
                SyncStatistics.events().sendFiles().cancelled();
                finish();
                break;
            case R.id.select_all:
                pagerAdapter.selectAll(index);
                break;
            case R.id.deselect_all:
                pagerAdapter.deselectAll(index);
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pager);
        SyncStatistics.navigation().visitActivity(8);
        syncController = SyncController.getInstance();
        syncController.startupCore(this.getApplicationContext());
        // Restores the checked paths before the adapter is built, so the fragments it creates or
        // reattaches receive the restored set.
        if (savedInstanceState != null) {
            ArrayList<String> files = savedInstanceState.getStringArrayList("files");
            if (files != null) {
                checkedSet.addAll(files);
            }
        }
        pagerAdapter = new AppSectionsPagerAdapter(savedInstanceState);
        mAppSectionsPagerAdapter = pagerAdapter;
        init();

        // Keeps the tab in step when the user swipes; onTabSelected does the reverse.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, only a toast is shown and no folder is touched.
                if (checkedSet.size() == 0) {
                    AlertManager.showLongToast(getApplicationContext(), R.string.toast_selectfiles_not_selected_files);
                } else {

                    ArrayList<String> files = new ArrayList<String>();
                    files.addAll(checkedSet);
                    // Any folder already registered at the virtual directory is removed, so that a
                    // new folder with a newly generated secret can be added at the same path.
                    SyncFolder virtualFolder = syncController.getSyncFolderByFolder(Utils.GetVirtualFolderDirectory());
                    if (virtualFolder != null) {
                        syncController.removeFolder(virtualFolder.getFolderId(), Utils.GetVirtualFolderDirectory(), null).get(false);
                    }

                    String path = Utils.GetVirtualFolderDirectory();
                    String secret = syncController.generateSecret().get("");
                    // The listener is registered and given its files before addFolder, so a result
                    // message for this add finds it ready.
                    SyncController.getInstance().registerMessengerListener(filesListener);
                    filesListener.setFiles(files);
                    SyncController.getInstance().addFolder(new SyncFolder(path, path, secret), FolderType.Virtual, false);
                }
            }
        });

        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncStatistics.events().sendFiles().cancelled();
                SelectActivity.this.finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The checked paths are copied into an ArrayList for putStringArrayList; onCreate reads
        // them back under the same key.
        ArrayList<String> files = new ArrayList<String>();
        files.addAll(checkedSet);
        outState.putStringArrayList("files", files);
        super.onSaveInstanceState(outState);
        // The adapter stores its fragment references in the same bundle after the superclass has
        // saved its state.
        pagerAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        // Each bind here pairs with the unbind in onStop, and each activate in onResume pairs with
        // the deactivate in onPause, all under this activity's tag.
        syncController.bind(TAG);
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        syncController.activate(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        syncController.deactivate(TAG);
        super.onPause();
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
        // Drops the listener in case the activity goes away before the result message arrives.
        SyncController.getInstance().unregisterMessengerListener(filesListener);
        syncController = null;
        super.onDestroy();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Moves the pager to the chosen tab and refreshes both fragments, not just the visible
        // one.
        mViewPager.setCurrentItem(tab.getPosition());
        pagerAdapter.update();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onBackPressed() {
        // On the file tab the fragment gets the back press first; the activity records a cancel
        // and goes back only when the fragment returns false.
        if (actionBar.getSelectedNavigationIndex() == 0) {
            if(!((FileListFragment) pagerAdapter.getItem(0)).onBackPressed()) {
                SyncStatistics.events().sendFiles().cancelled();
                super.onBackPressed();
            }
        } else {
            SyncStatistics.events().sendFiles().cancelled();
            super.onBackPressed();
        }
    }

    /**
     * Holds one instance of each fragment, so getItem returns the same objects on every call, and
     * select-all, deselect-all and hasAll reach them by tab index.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        private FileListFragment fileListFragment;
        private ImageGridFragment photoFragment;
        private String[] namesFr = getResources().getStringArray(R.array.select_fr_names);

        public AppSectionsPagerAdapter(Bundle saved) {
            super(SelectActivity.this.getSupportFragmentManager());
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the fragments are fetched back from the manager by class-name key.
            // Either may still be null, e.g. the photo fragment when it was not added at save
            // time, and is then created fresh. Both branches hand over checkedSet.
            if(saved != null) {
                fileListFragment = (FileListFragment) fm.getFragment(saved, FileListFragment.class.getName());
                photoFragment = (ImageGridFragment) fm.getFragment(saved, ImageGridFragment.class.getName());
            }
            if (fileListFragment == null) {
                fileListFragment = new FileListFragment();
                fileListFragment.setChecked(checkedSet);
            } else {
                fileListFragment.setChecked(checkedSet);
            }
            if (photoFragment == null) {
                photoFragment = new ImageGridFragment();
                photoFragment.setChecked(checkedSet);
            } else {
                photoFragment.setChecked(checkedSet);
            }
        }

        public void selectAll(int index) {
            switch (index) {
                case FR_FILES:
                    fileListFragment.selectAll();
                    break;
                case FR_PHOTOS:
                    photoFragment.selectAll();
                    break;
            }
        }

        public void deselectAll(int index) {
            switch (index) {
                case FR_FILES:
                    fileListFragment.deselectAll();
                    break;
                case FR_PHOTOS:
                    photoFragment.deselectAll();
                    break;
            }
        }

        /**
         * Returns the fragment's SHOW_ value, or -1 for an index that is neither tab.
         */
        public int hasAll(int index) {
            int value = -1;
            switch (index) {
                case FR_FILES:
                    value = fileListFragment.hasAll();
                    break;
                case FR_PHOTOS:
                    value = photoFragment.hasAll();
                    break;
            }
            return value;
        }

        public void update() {
            fileListFragment.update();
            photoFragment.update();
        }

        public void onSaveInstanceState(Bundle outState) {
            FragmentManager fm = getSupportFragmentManager();
            fm.putFragment(outState, FileListFragment.class.getName(), fileListFragment);
            // The photo fragment is saved only when added, because putFragment needs a fragment
            // the manager holds; otherwise the constructor creates a new one.
            if(photoFragment.isAdded()) fm.putFragment(outState, ImageGridFragment.class.getName(), photoFragment);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case FR_FILES:
                    fragment = fileListFragment;
                    break;
                case FR_PHOTOS:
                    fragment = photoFragment;
                    break;
                // Any other position logs a warning and returns null.
                default:
                    Log.w(TAG, "getItem uncnown position: " + i);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the length of the names array.
            return namesFr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence cs = "";
            // A position past the names array gets an empty title and a warning instead of an
            // exception.
            if(namesFr.length > position) {
                cs = namesFr[position];
            } else {
                Log.w(TAG, "[getPageTitle] position > namesFr lenght!!!");
            }
            return cs;
        }
    }

}
