package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * newArray returns a SerializedPair[], so typed array reads get the right element type.
 */
final class SerializedPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SerializedPair(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SerializedPair[size];
    }
}
