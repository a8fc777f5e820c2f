/*
 * Parcelable.Creator that rebuilds MasterFolderEntry objects from a Parcel through
 * MasterFolderEntry's Parcel constructor and allocates typed MasterFolderEntry arrays for
 * unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.MasterFolderEntry;

public final class MasterFolderEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new MasterFolderEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new MasterFolderEntry[n];
    }
}
