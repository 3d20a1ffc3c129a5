// Stand-in for a library internal: Play services' IDynamiteLoaderV2
package garteto;
import android.os.IInterface;
import android.os.RemoteException;
public interface DynamiteLoaderApi extends IInterface {
    WrappedObject loadModuleWithVersion(WrappedObject wrapper, String name, int version, WrappedObject other) throws RemoteException;
    WrappedObject loadModule(WrappedObject wrapper, String name, int version, WrappedObject other) throws RemoteException;
}
