/*
 * Parcelable wrapper around a byte array, written to a Parcel as field 1 inside a header, with
 * CREATOR as its Parcelable creator.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ByteArrayParcelable
  extends ParcelableBase
{
  public static final Parcelable.Creator<ByteArrayParcelable> CREATOR = new ByteArrayParcelableCreator();
  public final byte[] data;
  
  public ByteArrayParcelable(byte[] data)
  {
    this.data = data;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // flags is reused to hold the value beginHeader returns, which finishHeader takes to close the
    // header.
    flags = ParcelWriter.beginHeader(parcel);
    ParcelWriter.writeByteArray(parcel, 1, data, false);
    ParcelWriter.finishHeader(parcel, flags);
  }
}
