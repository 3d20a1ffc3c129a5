// Stand-in for a library internal: Play services' generated creator for a byte-array parcelable
package garteto;
import android.os.Parcel;
import android.os.Parcelable;
public class ByteArrayParcelableCreator implements Parcelable.Creator<ByteArrayParcelable> {
    @Override
    public ByteArrayParcelable createFromParcel(Parcel p) {
        int end = ParcelReader.readObjectEnd(p);
        byte[] data = null;
        while (p.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(p);
            if (ParcelReader.getFieldId(header) == 1) {
                data = ParcelReader.readByteArray(p, header);
            } else {
                ParcelReader.skipField(p, header);
            }
        }
        ParcelReader.ensureAtEnd(p, end);
        return new ByteArrayParcelable(data);
    }
    @Override
    public ByteArrayParcelable[] newArray(int n) { return new ByteArrayParcelable[n]; }
}
