/*
 * Shows one user's details for a folder (name, fingerprint, access level and devices) and lets a
 * folder owner change or remove that access. onResume registers the user list listener, requests
 * the list and starts 4-second polling through refreshTask, which UserListListener keeps
 * rescheduling. onPause unregisters both listeners and cancels any pending refresh.
 * AccessTypeChangeListener and PeerRefreshListener share the progress bar, radio group and handler
 * fields declared here.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UsersFragment extends BaseSyncFragment
{
	private static String TAG = Utils.getTag("UserDetailsFragment");
	/**
	 * userId and folderId are read from the user_id and folder parameters in onCreate. folderId is
	 * the path used to look up the folder.
	 */
	String userId;
	String folderId;
	SyncFolder folder;
	TextView nameView;
	ProgressBar progressBar;
	RadioGroup accessGroup;
	View accessLayout;
	TextView readOnlyLabel;
	Button removeButton;
	View placeholderView;
	TextView fingerprintView;
	/**
	 * Last access level chosen in the radio group, set by AccessTypeChangeListener before the
	 * update is sent.
	 */
	AccessLevel accessType;
	/**
	 * Device entries shown in the list, refilled by UserListListener. deviceAdapter wraps this
	 * instance, so the field must keep the same list for the fragment's lifetime.
	 */
	List devices;
	/**
	 * Main-looper handler, so refreshTask runs on the UI thread.
	 */
	Handler handler;
	PeerListAdapter deviceAdapter;
	private final MessageListener refreshListener = new UserListListener(this, 143);
	RadioGroup.OnCheckedChangeListener accessChangeListener = new AccessTypeChangeListener(this);
	MessageListener deviceRefreshListener = new PeerRefreshListener(this, 144);
	Runnable refreshTask = new RefreshRunnable(this);
	private ListView deviceList;

	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		this.devices = new ArrayList();
		this.deviceAdapter = new PeerListAdapter(getActivity(), this.devices);
		this.userId = ((String)getParam("user_id"));
		this.folderId = ((String)getParam("folder"));
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView1 = paramLayoutInflater.inflate(R.layout.fragment_user_details, paramViewGroup, false);
		// Inside the container activity the selection is handed back as a result instead of being shown
		if ((EventRegistry.getInstance().isActive()) && ((getActivity() instanceof SyncActivityContainer)))
		{
			Intent localIntent = new Intent();
			localIntent.putExtra("param_user", this.userId);
			localIntent.putExtra("folder", getParam("folder").toString());
			getActivity().setResult(-1, localIntent);
			getActivity().finish();
			// Returning null gives the fragment no view, since the activity is finishing with the
			// user and folder as its result.
			localView1 = null;
		}
		else
		{
			this.nameView = ((TextView)localView1.findViewById(R.id.user_name));
			this.accessGroup = ((RadioGroup)localView1.findViewById(R.id.access_group));
			this.progressBar = ((ProgressBar)localView1.findViewById(R.id.access_progress));
			localView1.findViewById(R.id.loading_message);
			this.removeButton = ((Button)localView1.findViewById(R.id.menu_remove));
			this.deviceList = ((ListView)localView1.findViewById(R.id.device_list));
			this.fingerprintView = ((TextView)localView1.findViewById(R.id.user_fingerprint));
			this.accessLayout = localView1.findViewById(R.id.labelLayout);
			this.readOnlyLabel = ((TextView)localView1.findViewById(R.id.labelText));
			this.placeholderView = localView1.findViewById(R.id.user_placeholder);
			this.accessGroup.setOnCheckedChangeListener(this.accessChangeListener);
			this.removeButton.setOnClickListener(new RemoveUserClickListener(this));
			this.deviceList.setAdapter(this.deviceAdapter);
			// An unknown folder path closes the screen, because UserListListener reads
			// folder.accessType.
			this.folder = this.syncService.findFolderByPath(this.folderId);
			if (this.folder == null)
			{
				closeFragment();
				localView1 = null;
			}
		}
		return localView1;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.syncService.addCallback(this.refreshListener, false);
		this.syncService.getFolderUsers(SyncController.getInstance().findFolderByPath(getParam("folder").toString()));
		// First scheduled refresh. Each later one is scheduled by UserListListener after a reply
		// arrives.
		this.handler.postDelayed(this.refreshTask, 4000L);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		this.syncService.removeCallback(this.refreshListener);
		this.syncService.removeCallback(this.deviceRefreshListener);
		// Cancels the pending refresh so polling stops while paused; onResume starts it again.
		this.handler.removeCallbacks(this.refreshTask);
	}

	@Override
	public final int getLayoutId()
	{
		return R.string.title_fragment_user;
	}

	@Override
	public final String getLogTag()
	{
		return TAG;
	}
}
