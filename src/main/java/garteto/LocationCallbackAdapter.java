/*
 * Forwards location callbacks to listeners: each availability change or location result becomes an
 * event, with this adapter as its source, passed to the dispatcher.
 */
package garteto;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackAdapter extends LocationCallbackBase {

    /**
     * Must be assigned before any callback arrives, because both callbacks use it without a null
     * check.
     */
    public EventDispatcher<LocationListener> dispatcher;

    @Override
    public final void onLocationAvailability(LocationAvailability availability) {
        EventDispatcher<LocationListener> eventDispatcher = this.dispatcher;
        eventDispatcher.dispatch(new AvailabilityEvent(this, availability));
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        EventDispatcher<LocationListener> eventDispatcher = this.dispatcher;
        eventDispatcher.dispatch(new ResultEvent(this, result));
    }
}
