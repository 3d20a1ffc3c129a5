package garteto;

/** The device position singleton under the name the cart and DeviceLocation use (see EventBus2). */
public class LocationTracker extends EventBus2 {
}
