package unnamed;

import com.brinodex.sync.service.FolderUserEntry;

import java.util.Comparator;

final class UserComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
    	FolderUserEntry lhsEntry = (FolderUserEntry)lhs;
    	FolderUserEntry rhsEntry = (FolderUserEntry)rhs;
        return (lhsEntry.isOnline() == rhsEntry.isOnline())
            ? lhsEntry.getName().compareTo(rhsEntry.getName())
            : (rhsEntry.isOnline() ? 1 : -1);
    }
}
