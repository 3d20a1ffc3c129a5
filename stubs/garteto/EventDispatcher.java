// Stand-in for a library internal: Play services' ListenerHolder (hands an event to its listener)
package garteto;
public abstract class EventDispatcher<L> {
    public abstract void dispatch(Object event);
}
