package garteto;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface
{
    public final IBinder remote;
    public final String descriptor;

    public RemoteServiceProxy(IBinder remote, String descriptor)
    {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * Transact on the proxied remote.
     *
     * Always recycles both the request and the reply parcel.
     */
    public final void transact(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();

        try
        {
            //Transact and rethrow the exception if needed.
            this.remote.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, so a remote failure
            // reaches the caller instead of being ignored.
            reply.readException();
        }
        finally
        {
            //Always release the parcels.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Obtain an empty request parcel, pre-initialized with the interface token against the remote.
     *
     * To ensure that the parcel is recycled correctly it must be consumed by passing it as an argument to the {@link
     * #transact(int, android.os.Parcel)} method.
     */
    public final Parcel newRequestParcel()
    {
        Parcel data = Parcel.obtain();
        // The interface token goes first so the receiving stub can check the descriptor before it
        // reads any arguments.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    @Override
    public IBinder asBinder()
    {
        return this.remote;
    }
}
