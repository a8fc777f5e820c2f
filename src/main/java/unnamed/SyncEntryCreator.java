/*
 * Parcelable.Creator that rebuilds SyncEntry objects from a Parcel through SyncEntry's Parcel
 * constructor and allocates typed SyncEntry arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.SyncEntry;

public final class SyncEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new SyncEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new SyncEntry[n];
    }
}
