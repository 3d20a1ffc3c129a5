/*
 * Binder interface that receives each new Location.
 */
package garteto;

import android.location.Location;
import android.os.IInterface;

public interface LocationListener3
  extends IInterface
{
  public abstract void onLocationChanged(Location location);
}
