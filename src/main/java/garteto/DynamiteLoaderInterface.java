/*
 * Declares the Binder interface of a remote module loader with three calls that take a wrapped
 * object and a CounterParcel, two of them returning ModuleInfo arrays.
 */
package garteto;

import android.os.IInterface;
import android.os.RemoteException;

public interface DynamiteLoaderInterface extends IInterface {
    ModuleInfo[] checkModule(WrappedObject wrapper, CounterParcel modulePart) throws RemoteException;

    ModuleInfo[] loadModuleCandidates(WrappedObject wrapper, CounterParcel modulePart) throws RemoteException;

    void initialize() throws RemoteException;
}
