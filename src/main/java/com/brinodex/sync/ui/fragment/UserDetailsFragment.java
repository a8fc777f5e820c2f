/*
 * Shows one user of a shared folder, with their name, fingerprint, access level and devices, and
 * lets the folder's owner change that user's access or disconnect them. onResume registers a
 * listener for message 143, requests the folder's users and schedules getUsersTask after 4 s. Each
 * handled 143 reply refreshes the view through processNewUsers and processUser, then schedules the
 * next request. An access change goes out from the radio group's listener, and its 144 reply
 * triggers an immediate refresh. onPause unregisters both listeners and cancels pending polls. In
 * tablet landscape inside SyncActivityContainer, the screen hands the user and folder back as its
 * result instead and finishes.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.service.AccessType;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.ui.adapter.FolderUserDeviceAdapter;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AccessLevel;

public class UserDetailsFragment extends BaseSyncFragment {
    private Button btDisconnect;
    private ListView listDevices;
    private TextView tvPermissions, tvName, tvFingerprint, tvPermission;
    private RadioGroup rgAccessType;
    private ProgressBar progress;
    private AccessType newAccessType;
    private String userId;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged reflects the new
     * entries.
     */
    private List<FolderPeerEntry> devices;
    private FolderUserDeviceAdapter devicesAdapter;
    private String folderPath;
    private View loadingContainer;
    private View containerRG;
    private SyncFolder syncFolder;
    private Handler handler;

    /**
     * A reply without "folder_users" changes nothing, but a poll is still scheduled. An
     * IllegalStateException while converting or applying the entries closes the screen and does
     * not reschedule.
     */
    private final MessageListener getFolderUsersListener = new MessageListener(143) {

        @Override
        public void onHandleMessage(MessageResultEvent result) {

            Parcelable[] users = ((Bundle) result.data).getParcelableArray("folder_users");
            if (users != null) {
                try {
                    processNewUsers(FolderUserEntry.toFolderUserEntrys(users));
                } catch (IllegalStateException e) {
                    close();
                    return;
                }
            }

            // Each handled reply queues the next request 4000 ms later, so the view refreshes
            // about every 4 s while the listener is registered.
            handler.postDelayed(getUsersTask, 4000);
        }
    };

    /**
     * This only sends the request; the answer arrives through getFolderUsersListener.
     */
    private Runnable getUsersTask = new Runnable() {
        @Override
        public void run() {
            if (syncController != null) {
                syncController.getFolderUsers(SyncController.getInstance().getSyncFolderByPath(folderPath));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        devices = new ArrayList<FolderPeerEntry>();
        devicesAdapter = new FolderUserDeviceAdapter(getActivity(), devices);

        // userId is matched against each entry's id in processNewUsers.
        userId = (String) getParam("user_id");

        folderPath = (String) getParam("folder");
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_details, container, false);

        // Hands "param_user" and "folder" back to the caller as the result and returns no view.
        if (BehaviorResolver.getInstance().isTabletLandscape() && getActivity() instanceof SyncActivityContainer) {
            Intent intent = new Intent();
            intent.putExtra("param_user", userId);
            intent.putExtra("folder", getParam("folder").toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return null;
        }

        tvName = (TextView) view.findViewById(R.id.tx_name);
        rgAccessType = (RadioGroup) view.findViewById(R.id.rgAccessType);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        tvPermissions = (TextView) view.findViewById(R.id.tv_permissions);
        btDisconnect = (Button) view.findViewById(R.id.disconnect);
        listDevices = (ListView) view.findViewById(R.id.devices_list);
        tvFingerprint = (TextView) view.findViewById(R.id.tx_fingerprint);
        containerRG = view.findViewById(R.id.rg_container);
        tvPermission = (TextView) view.findViewById(R.id.tx_permission);
        loadingContainer = view.findViewById(R.id.container_loading);
        rgAccessType.setOnCheckedChangeListener(onCheckedChangeListener);
        btDisconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disconnectUser();
            }
        });
        listDevices.setAdapter(devicesAdapter);

        syncFolder = syncController.getSyncFolderByPath(folderPath);
        // A folder that no longer exists closes the screen before anything is shown.
        if (syncFolder == null) {
            close();
            return null;
        }

        return view;
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group stays disabled until the 144 reply.
            startProgress();

            // Only the three radio ids map to a type; any other id throws in resolveAccessType.
            newAccessType = resolveAccessType(checkedId);

            syncController.registerMessengerListener(onChangeAccessTypeListener);
            // The ordinal of AccessType is what gets sent, so the order of its constants sets the
            // value the controller receives.
            syncController.updateFolderUserAccessType(syncController.getSyncFolderByPath(getParam("folder").toString()), userId, newAccessType.ordinal());
            SyncStatistic.hasControl();
        }
    };

    private MessageListener onChangeAccessTypeListener = new MessageListener(144) {
        @Override
        public void onHandleMessage(MessageResultEvent msg) {
            // Unregisters itself, so each change handles one reply; the reply's contents are not
            // read.
            syncController.unregisterMessengerListener(this);
            // The pending poll is dropped and a new one runs at once, so the access in effect
            // shows, also after a failed change, without a second polling chain.
            handler.removeCallbacks(getUsersTask);
            handler.post(getUsersTask);
            stopProgress();
        }
    };

    private void startProgress() {
        progress.setVisibility(View.VISIBLE);
        rgAccessType.setEnabled(false);
    }

    private void stopProgress() {
        progress.setVisibility(View.GONE);
        rgAccessType.setEnabled(true);
    }

    /**
     * After confirmation, the user's access is set to NO_ACCESS. No 144 listener is registered for
     * this, so the new state shows on the next poll; the negative button does nothing.
     */
    private void disconnectUser() {
        SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
        ad.setTitle(R.string.disconnect_peer_title);
        ad.setMessage(R.string.disconnect_peer_msg);

        ad.setPositiveButton(R.string.disconnect, true, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                syncController.updateFolderUserAccessType(syncController.getSyncFolderByPath(getParam("folder").toString()), userId, AccessType.NO_ACCESS.ordinal());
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

    /**
     * If no entry matches userId, nothing changes, and on the first load the loading view stays
     * visible.
     */
    private void processNewUsers(FolderUserEntry[] users) {
        FolderUserEntry currentUser = null;
        for (FolderUserEntry user : users) {
            if (user.getId().equals(userId)) {
                currentUser = user;
                break;
            }
        }
        if (currentUser != null) {
            processUser(currentUser);
        }
    }

    private void processUser(FolderUserEntry newUser) {

        // The loading view is hidden on the first user update and stays hidden after that.
        if (loadingContainer.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.GONE);
        }

        tvName.setText(newUser.getName());
        tvFingerprint.setText(Utils.formatFingerprint(newUser.getId()));

        // Access can be edited only when this device owns the folder and the user is not itself;
        // otherwise the level is shown as read-only text.
        if (syncFolder.getAccessType() == SyncFolder.FolderAccessType.OWNER && !newUser.isSelf()) {
            containerRG.setVisibility(View.VISIBLE);
            tvPermission.setVisibility(View.GONE);

            // The listener is detached while the button is set from data, so that setting it from
            // data does not send an access change.
            rgAccessType.setOnCheckedChangeListener(null);
            // AccessLevel is converted to AccessType by name. NO_ACCESS maps to -1, which
            // RadioGroup.check treats as clearing the selection.
            rgAccessType.check(resolveViewId(AccessType.valueOf(newUser.getAccessType().name())));
            rgAccessType.setOnCheckedChangeListener(onCheckedChangeListener);

            btDisconnect.setVisibility(View.VISIBLE);
            // Disconnect is disabled for a user who already has no access.
            btDisconnect.setEnabled(newUser.getAccessType() == AccessLevel.NO_ACCESS ? false : true);
        } else {
            containerRG.setVisibility(View.GONE);
            tvPermission.setVisibility(View.VISIBLE);
            tvPermission.setText(newUser.getAccessType().getLabelRes());

            btDisconnect.setVisibility(View.GONE);
        }

        devices.clear();
        for (FolderPeerEntry device : newUser.getDevices()) {
            devices.add(device);
        }
        // Online devices first, then by name
        Collections.sort(devices, new Comparator<FolderPeerEntry>() {
            @Override
            public int compare(FolderPeerEntry lhs, FolderPeerEntry rhs) {
                // Example: an online lhs against an offline rhs returns -1, so lhs sorts first;
                // two online or two offline devices compare by name.
                if (lhs.isOnline() == rhs.isOnline()) {
                    return lhs.getName().compareTo(rhs.getName());
                }
                return rhs.isOnline() ? 1 : -1;
            }
        });
        devicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered before the request so the first reply is not missed.
        syncController.registerMessengerListener(getFolderUsersListener);
        syncController.getFolderUsers(SyncController.getInstance().getSyncFolderByPath(getParam("folder").toString()));

        handler.postDelayed(getUsersTask, 4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        syncController.unregisterMessengerListener(getFolderUsersListener);
        // Dropping the 144 listener here means a change reply that arrives after pause is not
        // handled.
        syncController.unregisterMessengerListener(onChangeAccessTypeListener);
        handler.removeCallbacks(getUsersTask);
    }

    private AccessType resolveAccessType(int resourceId) {

        AccessType result = null;
        switch (resourceId) {
            case R.id.access_ro:
                result = AccessType.READ_ONLY;
                break;

            case R.id.access_rw:
                result = AccessType.READ_WRITE;
                break;

            case R.id.access_owner:
                result = AccessType.OWNER;

                break;
            default:
                throw new IllegalStateException("Invalid view id: " + resourceId);

        }
        return result;
    }

    /**
     * NO_ACCESS has no button and returns -1; the throw is reached only for a constant the switch
     * does not list.
     */
    private int resolveViewId(AccessType at) {
        switch (at) {
        case NO_ACCESS:
            return -1;
        case READ_ONLY:
            return R.id.access_ro;
        case READ_WRITE:
            return R.id.access_rw;
        case OWNER:
            return R.id.access_owner;
        }
        throw new IllegalStateException("Invalid access type: " + at);
    }

    @Override
    public int getTitle() {
        return R.string.peer_details;
    }

}
