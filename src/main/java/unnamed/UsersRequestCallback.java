package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderUserEntry;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Replaces the user list from a reply, keeps the previous selection by id, sorts, and re-arms the
 * refresh.
 */
final class UsersRequestCallback extends MessageListener {

	private UserListFragment fragment;
	
    UsersRequestCallback(UserListFragment fragment, Object subscriber) {
        super(subscriber);
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(AppSettings apiNameEvent) {
        final Bundle bundle = (Bundle) apiNameEvent.second;
        final Parcelable[] parcelableArray = bundle.getParcelableArray("folder_users");
        if (parcelableArray != null) {
            final FolderUserEntry[] folderUsers = FolderUserEntry.toFolderUserEntrys(parcelableArray);
            if (folderUsers != null) {
                new StringBuilder("[processNewUsers] count = ").append(folderUsers.length);
                FolderUserEntry oldSelected = null;
                // The selection is captured before clearing because the new entries are different
                // objects.
                for (FolderUserEntry u : (ArrayList<FolderUserEntry>) this.fragment.users) {
                    if (u.isSelected()) {
                        oldSelected = u;
                        break;
                    }
                }

                this.fragment.users.clear();
                for (FolderUserEntry u : folderUsers) {
                    this.fragment.users.add(u);
                    if (oldSelected != null && oldSelected.getId().equals(u.getId())) {
                        u.setSelected(true);
                    }
                }

                Collections.sort(this.fragment.users, new UserComparator());
                this.fragment.adapter.notifyDataSetChanged();
            }
        }

        // Reposts even when the reply has no users, so polling every 4000 ms continues until
        // onPause removes it.
        this.fragment.handler.postDelayed(this.fragment.refreshTask, 4000);
    }
}
