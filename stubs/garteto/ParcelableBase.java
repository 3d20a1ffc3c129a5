// Stand-in for a library internal: Play services' AbstractSafeParcelable
package garteto;
import android.os.Parcelable;
public abstract class ParcelableBase implements Parcelable {
    @Override
    public final int describeContents() { return 0; }
}
