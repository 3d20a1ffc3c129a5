// Stand-in for a library internal: Play services' generated creator for the counter parcelable
package garteto;
import android.os.Parcel;
import android.os.Parcelable;
public class CounterParcelCreator implements Parcelable.Creator<CounterParcel> {
    @Override
    public CounterParcel createFromParcel(Parcel p) {
        int end = ParcelReader.readObjectEnd(p);
        int count = 0, limit = 0, offset = 0, mode = 0;
        long time = 0;
        while (p.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(p);
            switch (ParcelReader.getFieldId(header)) {
                case 2: count = ParcelReader.readInt(p, header); break;
                case 3: limit = ParcelReader.readInt(p, header); break;
                case 4: offset = ParcelReader.readInt(p, header); break;
                case 5: time = ParcelReader.readLong(p, header); break;
                case 6: mode = ParcelReader.readInt(p, header); break;
                default: ParcelReader.skipField(p, header); break;
            }
        }
        ParcelReader.ensureAtEnd(p, end);
        return new CounterParcel(count, limit, offset, time, mode);
    }
    @Override
    public CounterParcel[] newArray(int n) { return new CounterParcel[n]; }
}
