package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;

/**
 * Lists a folder's users and polls for updates while resumed.
 */
public final class UserListFragment extends LeftFragmentBase {

	private final MessageListener usersCallback = new UsersRequestCallback(this, 143);
	
    String folderId;
    ArrayList users;
    public FolderUserAdapter adapter;
    
    Handler handler;
    Runnable refreshTask = new RefreshUsersTask(this);
    
    private static String TAG8 = Utils.getTag("UsersFragment");
    
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Entries must be Parcelable so the list, including selection, survives recreation.
        savedInstanceState.putParcelableArrayList("key_users", users);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the folder parameter is missing, the activity is finished and setup stops,
            // leaving adapter and handler null.
            folderId = (String) this.getParam("folder");
        } catch (ArrayIndexOutOfBoundsException ex) {
            finishActivity();
            return;
        }

        if (savedInstanceState != null) {
            users = savedInstanceState.getParcelableArrayList("key_users");
        }

        if (users == null) {
            users = new ArrayList();
        }

        // The adapter holds this same list object, so changes must mutate users in place, never
        // replace it.
        adapter = new FolderUserAdapter(getActivity(), users);
        // Uses the main looper, so the refresh task and its reposts run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_selection, container, false);
        final ListView list = (ListView) view.findViewById(R.id.foldersList);
        list.setAdapter(adapter);
        if (EventRegistry.getInstance().enabled) {
            // Passing null clears every selection.
            this.selectUser(null);
        }
        list.setOnItemClickListener(new UserClickListener(this));
        return view;
    }
    
    /**
     * Marks only the entry whose id matches. Null deselects all.
     */
    public final void selectUser(String strUserId) {
    	for (FolderUserEntry user : (ArrayList<FolderUserEntry>) this.users) {
            if (strUserId != null && user.getId().equals(strUserId)) {
                user.setSelected(true);
            } else {
                user.setSelected(false);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (handler == null) {
            return;
        }

        // Unregistering first stops replies from reposting the task after pending runs are
        // cleared.
        syncService.removeCallback(usersCallback);
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (handler == null) {
            return;
        }
        syncService.addCallback(usersCallback, false);
        // Starts polling at once; each reply schedules the next run.
        handler.post(refreshTask);
    }

    @Override
    public final int getLayoutId() {
        return 2131100057;
    }

    @Override
    public final String getLogTag() {
        return TAG8;
    }
}
