// Stand-in for a library internal: Play services' BaseImplementation.ApiMethodImpl (a call run against a connected client)
package garteto;
import android.os.RemoteException;
public abstract class OperationBase {
    private final pu runner;
    protected OperationBase(pu runner) { this.runner = runner; }
    public abstract void execute(ApiClient.Callback client) throws RemoteException;
}
