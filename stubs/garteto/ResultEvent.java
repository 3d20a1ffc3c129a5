// Stand-in for a library internal: Play services' location-result notifier
package garteto;
import com.google.android.gms.location.LocationResult;
public class ResultEvent {
    public final Object source;
    public final LocationResult result;
    public ResultEvent(Object source, LocationResult result) {
        this.source = source;
        this.result = result;
    }
}
