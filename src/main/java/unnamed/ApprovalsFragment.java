package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import java.util.List;

/**
 * Lists pending access requests. Each one can be allowed or denied from its row or from a details
 * dialog.
 */
public class ApprovalsFragment extends BaseSyncFragment {
    private static String TAG = Utils.getTag("ApprovalsFragment");

    List approvals;
    View emptyView;
    ListView listView;
    AccessRequestAdapter adapter;
    private MessageListener requestsListener = new FolderInfoCallback(this, 128);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.approvals = this.syncService.accessRequests;
        this.adapter = new AccessRequestAdapter(getActivity(), this.approvals, new AcceptAccessClickListener(this),
                new DenyAccessClickListener(this), new AccessRequestClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approvals, container, false);
        this.listView = (ListView) view.findViewById(R.id.list);
        this.emptyView = view.findViewById(R.id.empty_text);
        this.listView.setAdapter(this.adapter);
        // A null list counts as empty.
        if (this.approvals == null || this.approvals.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        // Request list updates (message 128) are received only while the screen is visible.
        this.syncService.addCallback(this.requestsListener, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        this.syncService.removeCallback(this.requestsListener);
        super.onPause();
    }

    @Override
    public final int getLayoutId() {
        return R.string.notifications;
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }
}
