/*
 * Client-side Binder proxy for one interface descriptor. obtainRequestParcel starts a request with
 * the descriptor token, the caller writes its arguments, and transactAndRead sends the request and
 * returns the reply, which the caller must read and recycle.
 */
package garteto;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy
  implements IInterface
{
  public final IBinder remote;
  public final String descriptor;
  
  public RemoteProxy(IBinder paramIBinder, String paramString)
  {
    this.remote = paramIBinder;
    this.descriptor = paramString;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }
  
  public final Parcel obtainRequestParcel()
  {
    Parcel localParcel = Parcel.obtain();
    localParcel.writeInterfaceToken(this.descriptor);
    return localParcel;
  }
  
  public final Parcel transactAndRead(int paramInt, Parcel paramParcel)
    throws RemoteException
  {
    Parcel localParcel = Parcel.obtain();
    try
    {
      // Flag 0 makes a synchronous call that waits for the reply. readException rethrows any
      // exception the remote side wrote into the reply.
      this.remote.transact(paramInt, paramParcel, localParcel, 0);
      localParcel.readException();
      return localParcel;
    }
    catch (RuntimeException localRuntimeException)
    {
      // The reply is recycled here only when a RuntimeException escapes, since the caller never
      // receives it in that case.
      localParcel.recycle();
      throw localRuntimeException;
    }
    finally
    {
      // The request parcel is recycled on every path, so callers must not reuse it after this
      // call.
      paramParcel.recycle();
    }
  }
}
