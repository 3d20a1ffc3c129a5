// Stand-in for a library internal: Play services' SafeParcelReader (obfuscated)
package garteto;
import android.os.Parcel;
public final class e00 {
    private e00() {
    }
    public static int B(Parcel p) { return ParcelReader.readObjectEnd(p); }
    public static int u(Parcel p) { return ParcelReader.readFieldHeader(p); }
    public static int m(int header) { return ParcelReader.getFieldId(header); }
    public static void A(Parcel p, int header) { ParcelReader.skipField(p, header); }
    public static boolean n(Parcel p, int header) { return ParcelReader.readBoolean(p, header); }
    public static int w(Parcel p, int header) { return ParcelReader.readInt(p, header); }
    public static void l(Parcel p, int end) { ParcelReader.ensureAtEnd(p, end); }
}
