/*
 * Parcelable.Creator that rebuilds DeviceEntry objects from a Parcel through DeviceEntry's Parcel
 * constructor and allocates typed DeviceEntry arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.DeviceEntry;

public final class DeviceEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new DeviceEntry(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new DeviceEntry[n];
    }
}
