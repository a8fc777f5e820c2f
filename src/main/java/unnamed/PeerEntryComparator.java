/*
 * Orders folder peer entries with online ones first, then by name within each group. For example,
 * an offline entry named A sorts after an online one named B.
 */
package unnamed;

import com.brinodex.sync.service.FolderPeerEntry;

import java.util.Comparator;

final class PeerEntryComparator
	implements Comparator
{
	@Override
	public final int compare(Object paramObject1, Object paramObject2)
	{
		FolderPeerEntry entry1 = (FolderPeerEntry)paramObject1;
		FolderPeerEntry entry2 = (FolderPeerEntry)paramObject2;
		int k;
		if (entry1.isOnline() == entry2.isOnline())
			k = entry1.getName().compareTo(entry2.getName());
		else
			k = entry2.isOnline() ? 1 : -1;
		return k;
	}
}
