/*
 * Client-side Binder proxy that marshals loader calls into parcels, sends them under the
 * IDynamiteLoaderV2 interface descriptor and unwraps the returned binder as a WrappedObject. Both
 * methods write the same arguments in the same order and differ only in their transaction code.
 */
package garteto;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends RemoteProxy implements DynamiteLoaderApi {
    public DynamiteLoaderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override
    public final WrappedObject loadModuleWithVersion(WrappedObject wrapper, String name, int i, WrappedObject otherWrapper) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeBinder(data, wrapper);
        data.writeString(name);
        data.writeInt(i);
        ParcelHelper.writeBinder(data, otherWrapper);
        Parcel reply = transactAndRead(3, data);
        WrappedObject result = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        // The reply parcel is recycled only after the strong binder has been read from it.
        reply.recycle();
        return result;
    }

    @Override
    public final WrappedObject loadModule(WrappedObject wrapper, String name, int i, WrappedObject otherWrapper) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeBinder(data, wrapper);
        data.writeString(name);
        data.writeInt(i);
        ParcelHelper.writeBinder(data, otherWrapper);
        Parcel reply = transactAndRead(2, data);
        WrappedObject result = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
