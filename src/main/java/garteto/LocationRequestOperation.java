/*
 * Operation that, when executed, asks the connected location service for updates matching the
 * stored LocationRequest. The execute argument is cast to LocationService. The stored h81 callback
 * is passed through kv.a with a freshly created listener key and the h81 simple class name, and
 * the result arrives through an rh0 wrapping this operation.
 */
package garteto;

import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestOperation extends OperationBase {

    public final LocationRequest request;
    public final h81 callback;

    public LocationRequestOperation(ConnectionHolder connection,
                                    pu runner,
                                    LocationRequest request,
                                    h81 callback) {
        super(runner);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void execute(ApiClient.Callback callback) throws RemoteException {
        LocationService service = (LocationService) callback;
        rh0 resultCallback = new rh0(this);
        // The parameter named callback shadows the field, so the stored h81 callback is reached
        // through this.callback.
        service.requestLocationUpdates(request,
                kv.a(this.callback,
                              ListenerKeys.create(),
                              h81.class.getSimpleName()),
                resultCallback);
    }
}
