/*
 * Shows the device's sync folders in a list, along with a status line, a floating add menu and a
 * notification badge in the action bar. getFolderList pulls the folders from SyncController and
 * splits them into four lists for FoldersAdapter. updateDataListener repeats that split whenever
 * the controller reports a property change. Taps on a row, on its popup button or on its on/off
 * toggle go to onFolderItemClick, popupClickListener and bakcupClickListener. These either call
 * the controller directly or open a confirm dialog first. onStart/onStop add and remove the
 * core-startup and config listeners, while onResume/onPause start and stop the one-second status
 * loop, the request listener and the property listener. syncController is cleared in onDestroyView
 * and fetched again in onCreateView.
 */
package com.brinodex.sync.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.CameraScanFragment;
import com.brinodex.sync.dialog.PredefinedFoldersFragment;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.landing.LandingFragment;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.FoldersFragmentListener;
import com.brinodex.sync.ui.activity.UsersActivity;
import com.brinodex.sync.ui.adapter.FoldersAdapter;
import com.brinodex.sync.ui.common.SyncFolderWrapper;
import com.brinodex.sync.ui.view.FloatingActionButton;
import com.brinodex.sync.ui.view.FloatingActionMenu;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.RunnableWithTwoParams;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.SerializedPair;

public class FoldersFragment extends BaseLeftSyncFragment implements ActionBar.OnNavigationListener {

    /**
     * Delay in milliseconds between runs of notifyer, which posts itself again after each run.
     */
    private static final int TIMER_INTERVAL = 1000;
    /**
     * Milliseconds the overlay's TransitionDrawable takes to blend in when the floating menu
     * expands, and to blend back out when it collapses.
     */
    public static final int FAB_BACKGROUND_BLEND_DURATION = 150;
    private ListView listFolders;
    protected FoldersAdapter adapter;
    private Handler handler;
    private ActionBar actionBar;
    private FilterSpinnerAdapter filterSpinnerAdapter;
    /**
     * Current action bar filter; onNavigationItemSelected replaces it and hands it on to the
     * adapter.
     */
    private FilterRule filterRule = FilterRule.ALL;
    private View footerView, emptyFooter;
    private TextView tv_speed, masterStatus;
    private boolean exiting = false;
    private int selection = -1;
    SyncFolder clickedFolder;

    /**
     * Last list returned by syncController.getFolders(); getFolderList locks on it while walking
     * it.
     */
    private List<SyncFolder> foldersList;
    /**
     * Layout resource that onCreateView inflates through getRootView.
     */
    private int layout = R.layout.folders_list;

    public FoldersFragment() {
    }

    /**
     * A subclass's list layout; it holds the views of folders_list.
     */
    public FoldersFragment(int layout) {
        this.layout = layout;
    }

    /**
     * Status loop run on the main-looper handler from onResume until onPause. While the core is
     * not started it only reschedules itself. Otherwise it shows either the speed string or a
     * reason why transfers are stopped.
     */
    private Runnable notifyer = new Runnable() {
        @Override
        public void run() {
            boolean hideSpeed = false;
            // Only the first entry of each speed list is checked; when both are 0 the speed text
            // is hidden rather than shown as zero.
            if (syncController.getSendSpeed().get(0) == 0 && syncController.getRecvSpeed().get(0) == 0) {
                hideSpeed = true;
            }
            // Before the core runs, no view is touched and the loop just tries again one interval
            // later.
            if (syncController == null || !syncController.isCoreStarted()) {
                handler.postDelayed(notifyer, TIMER_INTERVAL);
                return;
            }

            boolean haveConnection = IPUtils.networkIsConnected(getActivity().getApplicationContext());

            // The speed string is shown only when traffic is enabled and there is a connection;
            // every other case falls to the stop message.
            if (PreferencesManager.trafficEnabled() && haveConnection) {
                String speedString = syncController.getSpeedString();
                tv_speed.setText(speedString);
                tv_speed.setVisibility(hideSpeed ? View.GONE : View.VISIBLE);
            } else {
                tv_speed.setVisibility(View.VISIBLE);

                String msg1 = getString(R.string.tb_stop);
                String msg2 = "";

                if (!haveConnection) {
                    msg2 = getString(R.string.tb_stop_noconnection);
                } else if (!PreferencesManager.isCellularConnectionEnabled()) {
                    msg2 = getString(R.string.tb_stop_wifi);
                } else if (!PreferencesManager.isBatteryEnabled()) {
                    msg2 = getString(R.string.tb_stop_battery);
                } else {
                    // No listed reason matched, so the text is tb_stop followed by one space.
                    Log.e(TAG, "Unexpected");
                }
                tv_speed.setText(msg1 + " " + msg2);
            }

            // Reschedule; onPause removes any pending run and drops the handler, which ends the
            // loop.
            handler.postDelayed(notifyer, TIMER_INTERVAL);
        }
    };

    /**
     * Registered in onResume and removed in onPause. Every change, whatever the property, rebuilds
     * the whole list.
     */
    private PropertyChangeListener updateDataListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            updateFoldersListView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView sets syncController to null, so a recreated view fetches the singleton
        // again here.
        if (syncController == null) {
            syncController = SyncController.getInstance();
        }
        View rootView = inflater.inflate(getRootView(), container, false);
        listFolders = (ListView) rootView.findViewById(R.id.listView);
        // footerView is added only later, by updateMasterStatus; emptyFooter is added now as a
        // non-selectable footer.
        footerView = inflater.inflate(R.layout.folders_footer, listFolders, false);
        emptyFooter = inflater.inflate(R.layout.folders_empty_footer, listFolders, false);
        masterStatus = (TextView) footerView.findViewById(R.id.text);
        listFolders.addFooterView(emptyFooter, null, false);

        // Both overlay containers belong to the activity, not to rootView. They must be set before
        // initFab, which moves the menu into fabBackground2.
        fabBackground = (ViewGroup) getActivity().findViewById(R.id.fab_back);
        fabBackground2 = (ViewGroup) getActivity().findViewById(R.id.fab_back_2);
        initFab(rootView);

        tv_speed = (TextView) rootView.findViewById(R.id.speed);


        // In tablet portrait the controller's folder selection is cleared when the list is built.
        if (BehaviorResolver.getInstance().isTabletPortrait()) {
            syncController.selectFolder(null);
        }
        // The adapter gets the four lists from getFolderList, plus the popup and toggle callbacks.
        adapter = new FoldersAdapter(getActivity(), getFolderList(), popupClickListener, bakcupClickListener);

        listFolders.setAdapter(adapter);
        listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions count header views, so they are subtracted to get the adapter
                // index; with one header, position 3 maps to index 2.
                int index = i - listFolders.getHeaderViewsCount();
                SyncFolderWrapper folder = adapter.getItem(index);
                if (folder == null) {
                    CrashlyticsWrapper.logException(new NullPointerException("[foldersList#setOnItemClickListener] sync folder is null"));
                    return;
                }
                // Only FOLDER and MASTER_FOLDER rows react; a row of any other type is ignored.
                if (folder.type == SyncFolderWrapper.ItemType.FOLDER) {
                    onFolderItemClick(index);
                } else if (folder.type == SyncFolderWrapper.ItemType.MASTER_FOLDER) {
                    SyncFolder syncFolder = folder.syncFolder;
                    connectMasterFolder(syncFolder);
                }
            }
        });

        actionBar = getActivity().getActionBar();
        filterSpinnerAdapter = new FilterSpinnerAdapter(getActivity(),
                R.layout.simple_spinner_dropdown_item, FilterRule.values());

        // A library load error shows a dialog whose only button stops the service and finishes the
        // activity. Otherwise, while the core is still starting, a progress dialog is shown;
        // coreStartupCompleteListener or onResume hides it later.
        if (SyncController.getInstance().libraryLoadedError()) {
            SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
            ad.setTitle(R.string.application_not_started);
            ad.setMessage(R.string.update_process_couldn_t_be_finished_correctly_please_re_install_your_bittorrent_sync_application_);
            ad.setPositiveButton(R.string.bt_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SyncController.getInstance().forceStopService();
                    getActivity().finish();
                }
            });
            ad.show();
        } else if (syncController.getIsStartingCore()) {
            AlertManager.showProgress(getActivity(), null, getString(R.string.startup));
        }

        return rootView;
    }

    /**
     * Subclasses can override this to inflate another layout that holds the same view ids.
     */
    protected int getRootView() {
        return layout;
    }

    /**
     * A stub MobileBackup folder starts the backup share of the DCIM directory. A folder with a
     * pending key does nothing. Any other folder is passed to the listener, which must be a
     * FoldersFragmentListener or the cast throws.
     */
    protected void onFolderItemClick(int position) {
        SyncFolder syncFolder = adapter.getItem(position).syncFolder;
        if (syncFolder.isStub() && syncFolder.getSyncType() == FolderType.MobileBackup) {
            syncUIController.shareBackup(null, Utils.getDCIMDirectory(), true);
        } else if (!syncFolder.pendingKey()) {
            ((FoldersFragmentListener) leftFragmentListener).onFolderSelect(syncFolder);
        }
    }

    /**
     * Which folders this list shows; all of them here.
     */
    protected boolean isVisibleFolder(SyncFolder folder) {
        return true;
    }

    /**
     * Hook for subclasses to change a master folder's popup before it is shown; it is called only
     * for MASTER_FOLDER rows.
     */
    protected void onCreatePopup(PopupMenu popup, SyncFolder folder) {
    }

    /**
     * The tapped view's tag holds the row's adapter position as an Integer. A pending folder goes
     * straight to the delete confirm dialog, a master folder gets a popup menu, and any other
     * folder opens the right drawer.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object tag = v.getTag();
            final SyncFolderWrapper folderWrapper = adapter.getItem((Integer) tag);
            if (folderWrapper == null) {
                CrashlyticsWrapper.logException(new NullPointerException("[foldersList#popupClickListener] sync folder is null"));
                return;
            }
            final SyncFolder folder = folderWrapper.syncFolder;
            if (folder.pendingKey()) {
                deleteFolderWithConfirm(folder, true);
            } else {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                if (folderWrapper.type == SyncFolderWrapper.ItemType.MASTER_FOLDER) {
                    inflater.inflate(R.menu.master_folder_actions, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            menuClick(item, folder);
                            // The click is reported as not consumed; menuClick has already done
                            // the work.
                            return false;
                        }
                    });
                    // The subclass hook runs after the menu is inflated, so it can see or change
                    // the inflated items.
                    onCreatePopup(popup, folder);
                    popup.show();
                } else {
                    getSyncActivity().openRightDriver(folder);
                }
            }
        }
    };

    /**
     * Toggle callback from the adapter, with the folder and the switch's new value. A stub with an
     * invalid folder id starts backup setup, but only once the config is loaded. Any other folder
     * is started or stopped.
     */
    private RunnableWithTwoParams<SyncFolder, Boolean> bakcupClickListener = new RunnableWithTwoParams<SyncFolder, Boolean>() {

        @Override
        public void run(SyncFolder folderObj, Boolean value) {
            final SyncFolder folder = folderObj;
            if (folder.isStub() && !folder.getFolderId().isValid()) {
                if (!syncController.isConfigLoaded()) {
                    AlertManager.showLongToast(getActivity(), getString(R.string.config_not_loaded));
                } else {
                    syncUIController.shareBackup(null, Utils.getDCIMDirectory(), true);
                }
            } else {
                final boolean newState = value;
                // A one-shot listener is registered before start or stop is called, so the reply
                // cannot arrive before anyone is listening. It waits for message 107 after a start
                // and 108 after a stop.
                SyncController.getInstance().registerMessengerListener(new MessageListener(Integer.valueOf(newState ? 107 : 108)) {
                    @Override
                    public void onHandleMessage(MessageResultEvent msgEvent) {
                        // Unregistering first keeps this listener from running for later messages
                        // with the same code.
                        SyncController.getInstance().unregisterMessengerListener(this);
                        // onDestroy clears adapter, so a reply that arrives after destroy changes
                        // nothing.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                });
                if (newState) {
                    folder.start();
                } else {
                    folder.stop();
                }
            }
        }
    };


    private void openLanding() {
        Utils.startFragment(getActivity(), LandingFragment.class);
    }

    /**
     * Redraws the rows from the lists the adapter already holds; updateFoldersListView fetches the
     * folders again.
     */
    public void updateList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Confirm dialog for linking a remote master folder; only the positive button calls
     * addFolderToMasterDevice.
     */
    private void connectMasterFolder(final SyncFolder masterFolder) {
        SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
        ad.setTitle(R.string.add_a_folder);
        ad.setMessage(R.string.add_link_approve);
        ad.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncUIController.addFolderToMasterDevice(masterFolder);
            }
        });
        ad.setNegativeButton(R.string.bt_negative, null);
        ad.show();
    }

    /**
     * The removal statistic is recorded before the controller call. The call removes the folder
     * from every linked device, using the folder id's value.
     */
    private void deleteMasterFolder(final SyncFolder masterFolder) {
        SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
        ad.setTitle(String.format(getString(R.string.remove_master_folder_title), masterFolder.getName()));
        ad.setMessage(R.string.remove_master_folder_msg);
        ad.setPositiveButton(R.string.remove, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SyncStatistic.track(masterFolder, SyncStatistic.FolderAction.DELETE, "From All");
                // Delete folder from all
                syncController.removeMasterFolderFromAllDevices(masterFolder.getFolderId().value());
            }
        });
        ad.setNegativeButton(R.string.bt_negative, null);
        ad.show();
    }



    /**
     * Handles the master folder popup; ids not listed here are ignored. folder_pause toggles based
     * on isPaused.
     */
    private void menuClick(MenuItem item, SyncFolder folder) {
        switch (item.getItemId()) {
            case R.id.folder_share:
                syncUIController.shareFolder(folder);
                break;
            case R.id.folder_pause:
                if (folder.isPaused()) {
                    folder.start();
                } else {
                    folder.stop();
                }
                break;
            case R.id.details:
                ((FoldersFragmentListener) leftFragmentListener).onOpenFolderDetails(folder);
                break;
            case R.id.users:
                openUsers(folder);
                break;
            case R.id.folder_info:
                getSyncActivity().openRightDriver(folder);
                break;
            case R.id.connect:
                syncUIController.addFolderToMasterDevice(folder);
                break;
            case R.id.delete:
                deleteMasterFolder(folder);
                break;
        }
    }

    /**
     * UsersActivity gets the folder's path under the key "folder".
     */
    private void openUsers(SyncFolder folder) {
        Utils.startActivity(getActivity(), UsersActivity.class,
                new SerializedPair("folder", folder.getFolderPath()));
    }

    private FloatingActionButton fabAddFolder;
    private FloatingActionButton fabNewBackup;
    private FloatingActionMenu fabMenu;
    private ViewGroup fabBackground;
    private ViewGroup fabBackground2;

    /**
     * Finds the floating menu and its two buttons in the fragment layout. Then it moves the menu
     * into the activity's overlay container so it draws above the list. It also wires up the
     * overlay dimming and the left-menu lock.
     */
    private void initFab(View rootView) {
        ViewGroup root = (ViewGroup) getActivity().findViewById(android.R.id.content);
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu_button);
        fabAddFolder = (FloatingActionButton) rootView.findViewById(R.id.action_add_folder);
        fabNewBackup = (FloatingActionButton) rootView.findViewById(R.id.action_add_backup);


        //move menu in the container
        ViewGroup p = (ViewGroup) fabMenu.getParent();

        // A view can have only one parent, so it must leave the fragment layout before addView, or
        // addView throws.
        p.removeView(fabMenu);
        fabBackground2.addView(fabMenu);
        // The overlay is made visible and brought to the front once; its touch listener then
        // decides whether touches pass through.
        fabBackground.setVisibility(View.VISIBLE);
        fabBackground.bringToFront();
        root.requestLayout();
        root.invalidate();

        // While the menu is open the overlay takes every touch and collapses the menu on finger
        // up; when the menu is closed it returns false so touches reach the list.
        fabBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isExpanded()) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        fabMenu.collapse();
                    }
                    return true;
                }
                return false;
            }
        });

        final TransitionDrawable background = (TransitionDrawable) fabBackground.getBackground();

        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

                // Expanding blends the overlay background in and locks the left menu;
                // onMenuCollapsed reverses both, so each expand pairs with a collapse.
                final TransitionDrawable backgroundLocal = (TransitionDrawable) fabBackground.getBackground();
                backgroundLocal.startTransition(FAB_BACKGROUND_BLEND_DURATION);

                getSyncActivity().lockLeftMenu();

            }
            @Override
            public void onMenuCollapsed() {
                getSyncActivity().unlockLeftMenu();
                final TransitionDrawable backgroundLocal = (TransitionDrawable) fabBackground.getBackground();
                backgroundLocal.reverseTransition(FAB_BACKGROUND_BLEND_DURATION);

            }
        });

        // Both buttons collapse the menu before acting, which reverses the overlay blend and
        // unlocks the left menu.
        fabAddFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                syncUIController.scan(CameraScanFragment.ScanWhat.ADD_FOLDER);
            }
        });

        fabNewBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                addBackupFolder();
            }
        });
    }

    /**
     * Clearing adapter makes the late callbacks that test adapter != null do nothing.
     */
    @Override
    public void onDestroy() {
        popupClickListener = null;
        adapter = null;
        super.onDestroy();
    }

    private List<AccessRequestEntry> getRequests() {
        return null;
    }

    /**
     * Sorts visible folders into four lists, returned in this order: sync, backup, pending,
     * remote. MobileBackup wins over a pending key, and a pending key wins over isRemote. For
     * example, a remote folder with a pending key lands in the pending list. If getFolders returns
     * null, four empty lists are returned.
     */
    private List<List<SyncFolder>> getFolderList() {
        ArrayList<SyncFolder> syncFolders = new ArrayList<SyncFolder>();
        ArrayList<SyncFolder> backupFolders = new ArrayList<SyncFolder>();
        ArrayList<SyncFolder> pendingFolders = new ArrayList<SyncFolder>();
        ArrayList<SyncFolder> masterFolders = new ArrayList<SyncFolder>();
        foldersList = syncController.getFolders();
        if (foldersList != null) {
            // Locks on the controller's list so other code synchronized on it cannot change it
            // mid-loop.
            synchronized (foldersList) {
                for (SyncFolder folder : foldersList) {
                    if (!isVisibleFolder(folder)) {
                        continue;
                    }
                    if (folder.getSyncType() == FolderType.MobileBackup) {
                        backupFolders.add(folder);
                    } else if (folder.pendingKey()) {
                        pendingFolders.add(folder);
                    } else if (folder.getSyncType().isRemote()) {
                        masterFolders.add(folder);
                    } else {
                        syncFolders.add(folder);
                    }
                }
            }
        }
        List<List<SyncFolder>> folders = new ArrayList<List<SyncFolder>>();
        folders.add(syncFolders);
        folders.add(backupFolders);
        folders.add(pendingFolders);
        folders.add(masterFolders);
        return folders;
    }

    /**
     * Shows footerView while the master folder exists and has not finished syncing, and removes it
     * otherwise. The text reads "Connecting to master folder..." with zero peers and "Loading..."
     * with one or more.
     */
    private void updateMasterStatus() {
        SyncFolder master = syncController.getMasterFolder();
        if (master != null && !master.getSyncCompleted()) {
            // The footer is added only when the list has no footer views, and the adapter is set
            // again after the add.
            if (listFolders.getFooterViewsCount() == 0) {
                listFolders.addFooterView(footerView, null, false);
                listFolders.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (master.getPeers() == 0) {
                masterStatus.setText("Connecting to master folder...");
            } else {
                masterStatus.setText("Loading...");
            }
        } else {
            listFolders.removeFooterView(footerView);
        }
    }

    /**
     * The lists are built on the calling thread, which may be the one firing the property change.
     * Only the adapter update is posted to the UI thread.
     */
    private void updateFoldersListView() {
        final List<List<SyncFolder>> folders = getFolderList();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setFolders(folders);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the last state of the "Remove from all devices" checkbox; opening a new dialog does
     * not reset it.
     */
    private boolean fromAll = false;
    /**
     * The checkbox is offered only when the device is linked to a master and the folder is not
     * pending. The message string differs for pending folders and is rendered as HTML with the
     * folder path filled in.
     */
    private void deleteFolderWithConfirm(final SyncFolder folder, final boolean isPending) {
        final boolean folderInMaster = syncController.isLinkedToMaster();
        SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
        ad.setTitle(R.string.disconnect);

        if (folderInMaster && !isPending) {
            View checkBoxView = View.inflate(getActivity(), R.layout.checkbox, null);
			CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					fromAll = isChecked;
				}
			});
			checkBox.setText("Remove from all devices");
			ad.setView(checkBoxView);
        }

        String message = String.format(getString(isPending ? R.string.dlg_deletePendingFolder_message : R.string.dlg_deleteFolder_message), folder.getFolderPath());
        ad.setMessage(Html.fromHtml(message));
        ad.setPositiveButton(R.string.bt_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Without a master link, false is passed whatever the field holds. The list is
                // then rebuilt at once.
                syncController.delete(folder, folderInMaster ? fromAll: false);
                updateFoldersListView();
            }
        });
        ad.setNegativeButton(R.string.bt_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        ad.setCancelable(true);
        ad.show();
    }

    private MenuItem itemNotifications;
    private TextView tvNotificationCount;

    /**
     * The notifications item uses a custom action view, so its click is sent on through
     * performIdentifierAction to reach onOptionsItemSelected. The item stays hidden until
     * requestsUpdateListener finds requests.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_bar, menu);
        itemNotifications = menu.findItem(R.id.notifications);
        RelativeLayout layout = (RelativeLayout) itemNotifications.getActionView();
        tvNotificationCount = (TextView) layout.findViewById(R.id.tv_notification_count);
        tvNotificationCount.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(itemNotifications.getItemId(), 0);
            }
        });
        itemNotifications.setVisible(false);
    }

    MenuItem itemAddFolder;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.notifications:
                syncUIController.openNotifications();
                break;
            case R.id.add_folder:
                syncUIController.scan(CameraScanFragment.ScanWhat.ADD_FOLDER);
                break;
            case R.id.add_backup_folder:
                addBackupFolder();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Without a loaded config only a toast is shown; otherwise the predefined folders dialog
     * opens.
     */
    public void addBackupFolder() {
        if (!syncController.isConfigLoaded()) {
            AlertManager.showLongToast(getActivity(), getString(R.string.config_not_loaded));
        } else {
            Utils.openDialogFragment(getActivity(), PredefinedFoldersFragment.class);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The spinner position indexes FilterRule.values(), the same array the spinner adapter was
        // built from.
        FilterRule rule = FilterRule.values()[itemPosition];
        filterRule = rule;
        adapter.setFilterRule(filterRule);
        return true;
    }

    private String folder;
    private String secret;

    /**
     * Cancelled results are ignored. For request 2, a returned "folder" extra is kept in
     * postFolderShare and shared by postShare on the next onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) return;

        if (requestCode == 2) {

            folder = data.getStringExtra("folder");
            if (folder == null) return;

            postFolderShare = folder;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Spinner adapter for FilterRule. Each row shows a fixed title plus the rule's text, and
     * ViewHolder reuses a recycled row's views.
     */
    public class FilterSpinnerAdapter extends ArrayAdapter<FilterRule> {
        private Context mContext;
        private FilterRule rules[];
        LayoutInflater inflater;

        public FilterSpinnerAdapter(Context context, int textViewResourceId, FilterRule[] rules) {
            super(context, textViewResourceId, rules);
            mContext = context;
            this.rules = rules;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // A row is inflated only when none is recycled; its holder is stored in the row's tag
            // for later reuse.
            if (row == null) {
                row = (View) inflater.inflate(R.layout.customspinneritem, null);
                holder = new FoldersFragment.FilterSpinnerAdapter.ViewHolder();
                holder.tvTitle = (TextView) row.findViewById(R.id.textView1);
                holder.tvFilterName = (TextView) row.findViewById(R.id.textView2);
                row.setTag(holder);
            } else {
                holder = (FoldersFragment.FilterSpinnerAdapter.ViewHolder) row.getTag();
            }
            holder.tvTitle.setText("Sync");
            holder.tvFilterName.setText(rules[position].toString());

            return row;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvFilterName;
        }    }
    /**
     * The rule values 0 to 2 only drive toString. The order of the constants must match the
     * spinner positions used in onNavigationItemSelected.
     */
    public enum FilterRule {
        ALL(0), ON_DEVICE(1), MASTER_FOLDERS(2);

        private final int rule;

        FilterRule(int rule) {
            this.rule = rule;
        }

        @Override
        public String toString() {
            switch (this.rule) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
                default:
                    return "";
            }
        }
    }

    /**
     * Back first collapses an open floating menu, then closes an open right drawer, and only then
     * falls back to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (fabMenu.isExpanded()) {
            fabMenu.collapse();
            return true;
        } else if (getSyncActivity().isRightDrawerOpen()) {
            getSyncActivity().closeRightMenu();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Stops the status loop and drops the handler; onResume makes a new one. Also removes the
     * request and property listeners added in onResume.
     */
    @Override
    public void onPause() {
        if (handler != null) {
            handler.removeCallbacks(notifyer);
            handler = null;
        }
        syncController.unregisterMessengerListener(requestsUpdateListener);
        syncController.removePropertyChangeListener(updateDataListener);
        super.onPause();
    }

    /**
     * Runs on message 128. It reads the access requests, then updates the badge on the UI thread.
     */
    private MessageListener requestsUpdateListener = new MessageListener(Integer.valueOf(128)) {
        @Override
        public void onHandleMessage(MessageResultEvent msgEvent) {
            final List<AccessRequestEntry> requests = syncController.getRequests();
            // The options menu may not be created yet when a message arrives; the badge is then
            // left alone.
            if (itemNotifications == null || tvNotificationCount == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (requests.isEmpty()) {
                        itemNotifications.setVisible(false);
                    } else {
                        // The count is capped at two digits: 5 requests show "5", 150 show "99".
                        tvNotificationCount.setText(requests.size() <= 99 ? Integer.toString(requests.size()) : "99");
                        itemNotifications.setVisible(true);
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        // A new main-looper handler is made each resume and the status loop runs at once.
        handler = new Handler(Looper.getMainLooper());
        handler.post(notifyer);

        // Covers the case where the core finished starting while the fragment was not resumed,
        // leaving the startup progress open.
        if (syncController.isCoreStarted() && AlertManager.isShowingProgress())
            AlertManager.hideProgress(getActivity());

        syncController.registerMessengerListener(requestsUpdateListener);

        syncController.addPropertyChangeListener(updateDataListener);
        // Any share stored by onActivityResult is started now.
        postShare();

        super.onResume();

    }

    /**
     * Registered in onStart and removed in onStop. It hides the startup progress and turns on
     * debug logs.
     */
    private MessageListener coreStartupCompleteListener = new MessageListener(Integer.valueOf(25)) {
        @Override
        public void onHandleMessage(MessageResultEvent msgEvent) {
            AlertManager.hideProgress(getActivity());

            syncController.enableDebugLogs(true);
        }
    };

    private MessageListener configLoadedListener = new MessageListener(Integer.valueOf(124)) {
        @Override
        public void onHandleMessage(MessageResultEvent msgEvent) {
        }
    };

    /**
     * One-shot listener for message 102. A nonzero "result" shows the duplicate-folder toast; zero
     * looks up the new folder by the path in the folder field.
     */
    private MessageListener addBackupListener = new MessageListener(Integer.valueOf(102)) {
        @Override
        public void onHandleMessage(MessageResultEvent msgEvent) {
            syncController.unregisterMessengerListener(this);
            Bundle extra = (Bundle) msgEvent.data;
            int rc = extra.getInt("result");
            if (rc != 0) {
                AlertManager.showLongToast(getActivity(),
                        getString(R.string.toast_scnfr_dublicate_folder));
            } else {
                SyncFolder addedFolder = syncController.getSyncFolderByPath(folder);
                // Nothing more is done when no folder has that path.
                if (addedFolder == null) return;

                // When linked to a master, the folder path and secret are passed on to
                // backupToDevice as key-value pairs.
                if (SyncController.getInstance().isLinkedToMaster()) {
                    SerializedPair chowChecks = new SerializedPair("chow_checks", true);
                    SerializedPair secretSave = new SerializedPair("secret", secret);
                    SerializedPair folderSave = new SerializedPair("folder", folder);
                    syncUIController.backupToDevice(chowChecks, secretSave, folderSave);
                }

                {
                    // Success statistics are recorded whether or not the device is linked.
                    SyncStatistics.events().addBackup().success();
                    SyncStatistics.events().backupFoldersAdded().increase();
                    SyncStatistics.addBackup();
                }

            }
        }
    };


    /**
     * These two listeners live from start to stop, which is longer than the resume-bound ones.
     */
    @Override
    public void onStart() {
        syncController.registerMessengerListener(coreStartupCompleteListener);
        syncController.registerMessengerListener(configLoadedListener);

        super.onStart();
    }


    @Override
    public void onStop() {
        syncController.unregisterMessengerListener(coreStartupCompleteListener);
        syncController.unregisterMessengerListener(configLoadedListener);
        // addBackupListener is also removed here, in case its message never arrived.
        syncController.unregisterMessengerListener(addBackupListener);
        super.onStop();

    }

    /**
     * Path waiting to be shared; set in onActivityResult and used once by postShare.
     */
    private String postFolderShare = null;

    private void postShare() {
        if (postFolderShare != null) {
            syncUIController.shareBackup(null, postFolderShare, true);
            // Cleared after use so the share opens only once.
            postFolderShare = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The menu lives in the activity overlay, so it is taken out along with this view.
        if (fabBackground2 != null && fabMenu != null) {
            fabBackground2.removeView(fabMenu);
        }
        // syncController is null from here until the view is created again. Code running in
        // between must not rely on it.
        syncController = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
