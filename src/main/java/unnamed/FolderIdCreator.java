/*
 * Parcelable.Creator that rebuilds FolderId objects from a Parcel through FolderId's Parcel
 * constructor and allocates typed FolderId arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderId;

public final class FolderIdCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new FolderId(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new FolderId[n];
    }
}
