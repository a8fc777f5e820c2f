/*
 * Shows the users of one sync folder and polls the sync controller for them every four seconds
 * while the fragment is resumed. onResume registers getFolderUsersListener and posts getUsersTask.
 * The task requests the folder's users, and the reply reaches the listener. The listener rebuilds
 * the shared users list and schedules the next request. onPause unregisters the listener and drops
 * any pending task, which ends the cycle. The list survives recreation through the saved instance
 * state. Tapping a user forwards to the activity's listener only when the user is eligible.
 */
package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.activity.UsersFragmentListener;
import com.brinodex.sync.ui.adapter.UsersAdapter;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AccessLevel;

public class UsersFragment extends BaseLeftSyncFragment {

    @Override
    public int getTitle() {
        return R.string.peer_list;
    }

    /**
     * Taken from the "folder" fragment param; each poll uses it to look up the current SyncFolder.
     */
    private String folderPath;
    /**
     * Backing list handed to usersAdapter at construction; processNewUsers clears and refills this
     * same list instead of replacing it.
     */
    private ArrayList<FolderUserEntry> users;

    private UsersAdapter usersAdapter;

    private Handler handler;

    public static final String KEY_USERS = "key_users";
    public static final String KEY_POSITION = "key_position";

    public static final String USER_ACCESS_TYPE = "user_access_type";
    public static final String USER_ID = "user_id";
    public static final String USER_IS_SELF = "user_is_self";
    public static final String USER_NAME = "user_name";

    /**
     * Measured from the handling of one reply (or a failed folder lookup) to the next request, in
     * milliseconds.
     */
    public static final long UPDATE_USERS_INTERVAL = 4000; // 4 sec

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(KEY_USERS, users);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If getParam throws ArrayIndexOutOfBoundsException, the fragment finishes and returns
        // before the list, adapter or handler are created.
        try {
            folderPath = (String) getParam("folder");
        } catch (ArrayIndexOutOfBoundsException e) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            users = savedInstanceState.getParcelableArrayList(KEY_USERS);
        } else {
            users = new ArrayList<>();
        }

        usersAdapter = new UsersAdapter(getActivity(), users);

        // Main-looper handler, so the polling task and every reschedule run on the UI thread,
        // where the adapter is notified.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users, container, false);

        ListView lv = (ListView) view.findViewById(R.id.list);
        lv.setAdapter(usersAdapter);

        // In tablet portrait layout no row stays selected when the view is built; a null id clears
        // every selection flag.
        if (BehaviorResolver.getInstance().isTabletPortrait()) {
            selectUser(null);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FolderUserEntry user = usersAdapter.getItem(position);
                // Rows that are unmanaged, have INVALID access, or are tapped without a license
                // are ignored.
                if (user.isManaged && user.getAccessType() != AccessLevel.INVALID && syncController.hasLicense()) {
                    ((UsersFragmentListener) leftFragmentListener).onUserSelect(user.getId(), folderPath);
                }
            }
        });

        return view;
    }

    /**
     * Receives replies for message code 143; the result Bundle carries the users under
     * "folder_users".
     */
    private final MessageListener getFolderUsersListener = new MessageListener(143) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            Bundle data = (Bundle) e.data;
            Parcelable usersParcelable[] = data.getParcelableArray("folder_users");
            if (usersParcelable != null) {
                processNewUsers(FolderUserEntry.toFolderUserEntrys(usersParcelable));
            }
            // Rescheduled even when the reply has no users array, so polling continues until
            // onPause removes the task.
            handler.postDelayed(getUsersTask, UPDATE_USERS_INTERVAL);
        }
    };


    /**
     * If the folder is not yet known, it retries after the interval. Otherwise it sends one
     * request and leaves rescheduling to the listener. With a null syncController nothing is
     * posted, and polling stops until the next onResume.
     */
    private Runnable getUsersTask = new Runnable() {
        @Override
        public void run() {
            if (syncController != null) {
                SyncFolder folder = syncController.getSyncFolderByPath(folderPath);
                if (folder == null) {
                    handler.postDelayed(getUsersTask, UPDATE_USERS_INTERVAL);
                    return;
                }
                syncController.getFolderUsers(folder);
            }
        }
    };

    /**
     * Keeps the first selected entry, replaces the list contents, then re-marks the new entry with
     * the same id. For example, if "b" was selected and the new array holds a and b, b comes back
     * selected. A null array changes nothing.
     */
    private void processNewUsers(FolderUserEntry[] usersParcelable) {
        if (usersParcelable != null) {
            Log.d(TAG, "[processNewUsers] count = " + usersParcelable.length);
            FolderUserEntry currentSelectUser = null;
            for (FolderUserEntry user : users) {
                if (user.isSelected()) {
                    currentSelectUser = user;
                    break;
                }

            }
            users.clear();
            for (FolderUserEntry userEntry : usersParcelable) {
                users.add(userEntry);

                if (currentSelectUser != null) {
                    if (currentSelectUser.getId().equals(userEntry.getId())) {
                        userEntry.setSelected(true);
                    }
                }
            }

            Collections.sort(users, new Comparator<FolderUserEntry>() {
                @Override
                public int compare(FolderUserEntry lhs, FolderUserEntry rhs) {
                    // Online users first. With lhs online and rhs offline, rhs.isOnline() is false
                    // and the result is -1, so lhs sorts earlier.
                    if (lhs.isOnline() != rhs.isOnline()) {
                        return rhs.isOnline() ? 1 : -1;
                    }
                    // Within the same online state, names use case-sensitive String.compareTo, so
                    // "Bob" sorts before "alice".
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            usersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the entry whose id equals id and clears all others; a null id clears all. The
     * adapter is not notified here; updateList does that.
     */
    public void selectUser(String id) {
        for (FolderUserEntry user : users) {
            if (id != null && user.getId().equals(id)) {
                user.setSelected(true);
            } else {
                user.setSelected(false);
            }
        }
    }

    public void updateList() {
        usersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        syncController.unregisterMessengerListener(getFolderUsersListener);
        // Removing the pending task matters because a reply already handled may have posted the
        // next request.
        handler.removeCallbacks(getUsersTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        syncController.registerMessengerListener(getFolderUsersListener);
        // Posted without delay so the first request goes out as soon as the fragment resumes.
        handler.post(getUsersTask);
    }

}
