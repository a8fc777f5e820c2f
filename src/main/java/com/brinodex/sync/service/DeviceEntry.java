/*
 * Holds one sync device's id, name, type, own-device flag and online flag, and moves it across
 * processes as a Parcelable. Entries are built directly, from a Parcel, or from a DeviceItem,
 * which supplies only the id and name; the static helpers turn Parcelable arrays and DeviceItem
 * lists into DeviceEntry arrays or lists.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceEntryCreator;
import unnamed.DeviceItem;

public class DeviceEntry implements Parcelable {
    public int deviceType;
    public boolean self;
    public boolean isOnline;
    public String id;
    public String name;

    /**
     * isOnline is set to false in every constructor; the other fields keep their Java defaults
     * unless filled in.
     */
    public DeviceEntry() {
        isOnline = false;
    }

    public DeviceEntry(Parcel parcel) {
        isOnline = false;
        readFromParcel(parcel);
    }

    /**
     * Only the id and name are taken over; type stays 0 and both flags false.
     */
    public DeviceEntry(DeviceItem deviceItem) {
        isOnline = false;
        id = deviceItem.getId();
        name = deviceItem.deviceName;
    }

    public static DeviceEntry create(int deviceType, boolean self, boolean isOnline,
                                     String id, String name) {
        DeviceEntry deviceEntry = new DeviceEntry();
        deviceEntry.id = id;
        deviceEntry.name = name;
        deviceEntry.self = self;
        deviceEntry.isOnline = isOnline;
        deviceEntry.deviceType = deviceType;

        return deviceEntry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (id, name, type, self, online);
     * changing one order without the other misreads every later field.
     */
    public void readFromParcel(Parcel source) {
        id = source.readString();
        name = source.readString();
        deviceType = source.readInt();
        self = source.readByte() == 1;
        isOnline = source.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(deviceType);
        dest.writeInt(self ? 1 : 0);
        dest.writeInt(isOnline ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild entries from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new DeviceEntryCreator();

    /**
     * A null input gives an empty array; System.arraycopy throws ArrayStoreException if any
     * element is not a DeviceEntry.
     */
    public static DeviceEntry[] toDeviceEntrys(Parcelable arrayP[]) {
        if (arrayP == null) {
            return new DeviceEntry[0];
        } else {
            DeviceEntry result[] = new DeviceEntry[arrayP.length];
            System.arraycopy(arrayP, 0, result, 0, arrayP.length);
            return result;
        }
    }

    /**
     * Copies into a typed array first, so every element must be a DeviceEntry, then adds each one
     * to the list in order.
     */
    public static List toDeviceEntrysList(Parcelable arrayP[]) {
        DeviceEntry result[] = new DeviceEntry[arrayP.length];
        System.arraycopy(arrayP, 0, result, 0, arrayP.length);
        List list = new ArrayList(result.length);
        DeviceEntry entries[];
        int count = (entries = result).length;
        for (int index = 0; index < count; index++) {
            DeviceEntry e = entries[index];
            list.add(e);
        }

        return list;
    }

    public static DeviceEntry[] toDeviceEntrys(List list) {
        DeviceEntry result[] = new DeviceEntry[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Every list element must be a DeviceItem, or the cast throws ClassCastException.
            result[i] = new DeviceEntry((DeviceItem) list.get(i));
        }

        return result;
    }
}
