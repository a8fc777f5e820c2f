/*
 * Parcelable creator that rebuilds AccessRequestEntry objects from a Parcel and makes typed arrays
 * for unparceling lists of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.AccessRequestEntry;

public final class AccessRequestEntryCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new AccessRequestEntry(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new AccessRequestEntry[size];
  }
}
