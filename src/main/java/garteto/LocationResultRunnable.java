/*
 * Runs one location request against the host's processor. After a readiness check, a request whose
 * payload value is null goes to the empty-result handler, and any other request goes to the normal
 * handler.
 */
package garteto;

public final class LocationResultRunnable implements Runnable {
    public final LocationRequestHandler host;
    public final LocationRequest2 request;

    public LocationResultRunnable(LocationRequestHandler locationRequestHandler, LocationRequest2 locationRequest2) {
        this.host = locationRequestHandler;
        this.request = locationRequest2;
    }

    @Override
    public final void run() {
        LocationRequestHandler.getProcessor(this.host).checkReady();
        if (this.request.payload.getValue() == null) {
            LocationRequestHandler.getProcessor(this.host).handleEmpty(this.request);
            return;
        }
        LocationRequestHandler.getProcessor(this.host).handle(this.request);
    }
}
