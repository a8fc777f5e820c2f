/*
 * Parcelable.Creator that rebuilds FolderEntry objects from a Parcel through FolderEntry's Parcel
 * constructor and allocates typed FolderEntry arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderEntry;

public final class FolderEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new FolderEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new FolderEntry[n];
    }
}
