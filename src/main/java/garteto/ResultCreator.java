/*
 * Rebuilds an h41 from a Parcel by walking its fields with e00 helpers until the end position read
 * up front. Field 2 supplies the int and field 3 the boolean. A field that is absent keeps its
 * default of 0 or false, and when an id repeats, the last value read wins.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = e00.B(parcel);
        boolean boolValue = false;
        int intValue = 0;
        // field 2 holds the int, field 3 the boolean; other fields are skipped
        while (parcel.dataPosition() < end) {
            int header = e00.u(parcel);
            int fieldId = e00.m(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    e00.A(parcel, header);
                } else {
                    boolValue = e00.n(parcel, header);
                }
            } else {
                intValue = e00.w(parcel, header);
            }
        }
        // Checks the read position against end after the loop.
        e00.l(parcel, end);
        return new h41(intValue, boolValue);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an h41 array of the requested length for the Parcelable machinery.
        return new h41[i];
    }
}
