package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinodex.sync.service.FolderUserEntry;

final class UserClickListener implements AdapterView.OnItemClickListener {

	private UserListFragment fragment;
	
	UserClickListener(UserListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	FolderUserEntry userEntry = this.fragment.adapter.getEntry(position);
        if (userEntry.isManaged && userEntry.getAccessType() != AccessLevel.INVALID && this.fragment.syncService.isPaused) {
            ((PairResultListener)(this.fragment.listener)).onResult(userEntry.getId(), this.fragment.folderId);
        }
    }
}
