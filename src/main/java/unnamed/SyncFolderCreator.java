/*
 * Parcelable creator that rebuilds SyncFolder objects through their Parcel constructor and makes
 * typed SyncFolder arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SyncFolderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        return new SyncFolder(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new SyncFolder[size];
    }
}
