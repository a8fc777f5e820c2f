/*
 * Parcelable holder for one peer status int. The status can be copied from another PeerState,
 * written to and read from a Parcel, and turned into a localized label.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class PeerState implements Parcelable {
    public int peerStatus;

    public PeerState() {
        this.peerStatus = PeerStatus.NONE;
    }

    public int getPeerStatus() {
        return this.peerStatus;
    }

    public void update(final PeerState peerState) {
        this.peerStatus = peerState.peerStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The status is written as peerStatus - 1, the same offset getStatusString uses, so a
        // status of 1 is written as 0.
        parcel.writeInt(this.peerStatus - 1);
    }

    public void readFromParcel(final Parcel parcel) {
        // The int read back is an index into PeerStatus.getAll(), not the status itself. An index
        // outside that array throws ArrayIndexOutOfBoundsException.
        this.peerStatus = PeerStatus.getAll()[parcel.readInt()];
    }

    public String getStatusString(final Context context) {
        // A status of 1 maps to the first string in peer_status_type.
        return context.getResources().getStringArray(R.array.peer_status_type)[this.peerStatus - 1];
    }

    public boolean isOnline() {
        return this.getPeerStatus() != PeerStatus.NONE;
    }
}
