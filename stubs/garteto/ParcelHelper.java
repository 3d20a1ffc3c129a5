// Stand-in for a library internal: Play services' binder parcel helper (zzc)
package garteto;
import android.os.IInterface;
import android.os.Parcel;
public final class ParcelHelper {
    private ParcelHelper() {
    }
    public static void writeBinder(Parcel p, IInterface i) { p.writeStrongBinder(i == null ? null : i.asBinder()); }
}
