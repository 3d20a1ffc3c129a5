/*
 * Carries five counter statistics across Android parcels. fromStats copies them from a
 * StatsSource. writeToParcel frames them as one object with field ids 2 to 6, written in the order
 * count, limit, offset, timeMillis, mode. CREATOR is the factory that the Parcelable contract
 * requires for reading them back.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

public final class CounterParcel
  extends ParcelableBase
{
  public static final Parcelable.Creator<CounterParcel> CREATOR = new CounterParcelCreator();
  public int count;
  public int limit;
  public int mode;
  public int offset;
  public long timeMillis;
  
  public CounterParcel() {}
  
  /**
   * The argument order is count, limit, offset, timeMillis, mode, which follows the parcel field
   * ids rather than the field declarations.
   */
  public CounterParcel(int paramInt1, int paramInt2, int paramInt3, long paramLong, int paramInt4)
  {
    this.count = paramInt1;
    this.limit = paramInt2;
    this.offset = paramInt3;
    this.timeMillis = paramLong;
    this.mode = paramInt4;
  }
  
  public static CounterParcel fromStats(StatsSource paramStatsSource)
  {
    CounterParcel localCounterParcel = new CounterParcel();
    localCounterParcel.count = paramStatsSource.getStats().getCount();
    localCounterParcel.limit = paramStatsSource.getStats().getLimit();
    localCounterParcel.mode = paramStatsSource.getStats().getMode();
    localCounterParcel.offset = paramStatsSource.getStats().getOffset();
    localCounterParcel.timeMillis = paramStatsSource.getStats().getTimeMillis();
    return localCounterParcel;
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The flags argument is overwritten with the value returned by beginObjectHeader, which
    // finishObjectHeader needs to close the object.
    paramInt = ParcelWriter.beginObjectHeader(paramParcel);
    ParcelWriter.writeInt(paramParcel, 2, this.count);
    ParcelWriter.writeInt(paramParcel, 3, this.limit);
    ParcelWriter.writeInt(paramParcel, 4, this.offset);
    ParcelWriter.writeLong(paramParcel, 5, this.timeMillis);
    ParcelWriter.writeInt(paramParcel, 6, this.mode);
    ParcelWriter.finishObjectHeader(paramParcel, paramInt);
  }
}
