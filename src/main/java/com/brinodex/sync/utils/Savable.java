/*
 * Pairs a name with a Serializable value and carries both through an Android Parcel. Identity is
 * by name alone, so two instances with the same name but different values are equal.
 */
package com.brinodex.sync.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Savable<T extends Serializable> implements Parcelable {

    private String name;
    private T value;
    public Savable(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public T getValue() {return value;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds from a parcel through readFromParcel; CREATOR calls this constructor.
     */
    public Savable(Parcel source)
    {
        this.readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value is written before the name, and readFromParcel must read them in that same
        // order; any failure is logged instead of thrown.
        try {
            dest.writeSerializable(this.value);
            dest.writeString(this.name);
        } catch (Exception e) {
            Log.e("[Savable]", "write to parcel :" + e);
        }
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel source) {
        value = (T) source.readSerializable();
        name = source.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        @SuppressWarnings("unchecked") Savable<T> savable = (Savable<T>) o;

		// Equal when the names match, two null names included; the value is ignored, in step with
		// hashCode.
		return !(name != null ? !name.equals(savable.name) : savable.name != null);

	}

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Raw-typed creator that Parcel uses to rebuild instances; the value's generic type is not
     * checked on read.
     */
    public static final Parcelable.Creator<Savable> CREATOR =
            new Parcelable.Creator<Savable>() {
                public Savable createFromParcel(Parcel source) {
                    return new Savable(source);
                }

                public Savable[] newArray(int size) {
                    return new Savable[size];
                }
            };

}
