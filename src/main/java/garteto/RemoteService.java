/*
 * Binder interface with one remote call that takes a wrapped object and a callback.
 */
package garteto;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface
{
    DynamiteLoaderInterface requestResult(IObjectWrapper wrapper, ResultCallback resultCallback) throws RemoteException;
}
