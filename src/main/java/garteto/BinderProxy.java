/*
 * Pairs an IBinder with a descriptor string and returns that binder as the interface's binder.
 */
package garteto;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy
  implements IInterface
{
  public final IBinder remote;
  public final String descriptor;
  
  public BinderProxy(IBinder binder, String descriptor)
  {
    remote = binder;
    this.descriptor = descriptor;
  }
  
  @Override
  public IBinder asBinder()
  {
    return remote;
  }
}
