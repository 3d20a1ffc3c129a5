// Stand-in for a library internal: Play services' location request handler (its processor)
package garteto;
public class LocationRequestHandler {
    protected Processor processor;
    public interface Processor {
        void checkReady();
        void handleEmpty(LocationRequest2 request);
        void handle(LocationRequest2 request);
    }
    public static Processor getProcessor(LocationRequestHandler h) { return h.processor; }
}
