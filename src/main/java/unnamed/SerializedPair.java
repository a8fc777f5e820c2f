package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class SerializedPair implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SerializedPairCreator();

    public Serializable value;
    public String key;


    public SerializedPair(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeToParcel writes: value, then key.
     */
    public SerializedPair(Parcel parcel) {
        value = parcel.readSerializable();
        key = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        try {
            parcel.writeSerializable(value);
            parcel.writeString(key);
        } catch (Exception ex) {
            new StringBuilder("write to parcel :").append(ex);
        }
    }

    /**
     * Equality and hash use only the key. Pairs with the same key and different values are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        SerializedPair that = (SerializedPair) obj;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
