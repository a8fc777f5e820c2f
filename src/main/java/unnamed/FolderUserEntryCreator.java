/*
 * Parcelable.Creator that rebuilds FolderUserEntry objects from a Parcel through FolderUserEntry's
 * Parcel constructor and allocates typed FolderUserEntry arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderUserEntry;

public final class FolderUserEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new FolderUserEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new FolderUserEntry[n];
    }
}
