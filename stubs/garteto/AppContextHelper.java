// Stand-in for a library internal: Play services' per-app context wrapper (PackageManagerWrapper)
package garteto;
import android.content.Context;
public class AppContextHelper {
    public final Context context;
    public AppContextHelper(Context context) { this.context = context; }
}
