/*
 * Rebuilds a ClientFeature from a Parcel by reading tagged fields until the object's end position:
 * field 1 gives the name string, 2 an int and 3 a long. Unknown ids are skipped, not rejected.
 * newArray supplies the typed array that Parcelable requires.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readObjectEnd(parcel);
        String name = null;
        int n = 0;
        // Defaults used when a field is absent: a null name, 0 and -1.
        long n2 = -1L;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
                case 1: {
                    name = ParcelReader.readString(parcel, header);
                    break;
                }
                case 2: {
                    n = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    n2 = ParcelReader.readLong(parcel, header);
                    break;
                }
            }
        }
        // Checks the read position against end before the object is constructed.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ClientFeature(name, n, n2);
    }
    
    public final Object[] newArray(final int n) {
        return new ClientFeature[n];
    }
}
