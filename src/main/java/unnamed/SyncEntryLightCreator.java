/*
 * Parcelable.Creator that rebuilds SyncEntryLight objects from a Parcel through SyncEntryLight's
 * Parcel constructor and allocates typed SyncEntryLight arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.SyncEntryLight;

public final class SyncEntryLightCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new SyncEntryLight(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new SyncEntryLight[n];
    }
}
