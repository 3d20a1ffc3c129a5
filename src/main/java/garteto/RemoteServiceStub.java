/*
 * Binder that registers itself as the local interface for the descriptor given to its constructor.
 * It routes incoming transactions: codes above 0x00ffffff go to Binder's own handling, and lower
 * codes must carry the matching interface token.
 */
package garteto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceStub extends Binder implements IInterface {

    public RemoteServiceStub(String desciptor) {
        attachInterface(this, desciptor);
    }

    @Override public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handledBySuper;
      if (code > 0x00ffffff) {
        handledBySuper = super.onTransact(code, data, reply, flags);
      } else {
        // enforceInterface throws SecurityException when the caller's token differs from this
        // descriptor, so handleTransaction only sees calls written for this interface.
        data.enforceInterface(getInterfaceDescriptor());
        handledBySuper=false;
      }
      if (handledBySuper)
          return true;
      return handleTransaction(code, data, reply, flags);
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }
}
