// Stand-in for a library internal: Play services' queued location request (with its payload)
package garteto;
public class LocationRequest2 {
    public Payload payload;
    public interface Payload {
        Object getValue();
    }
}
