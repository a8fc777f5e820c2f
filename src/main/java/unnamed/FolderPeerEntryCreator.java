/*
 * Parcelable.Creator that rebuilds FolderPeerEntry objects from a Parcel through FolderPeerEntry's
 * Parcel constructor and allocates typed FolderPeerEntry arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderPeerEntry;

public final class FolderPeerEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new FolderPeerEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new FolderPeerEntry[n];
    }
}
