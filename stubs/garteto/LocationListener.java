// Stand-in for a library internal: Play services' location listener type (a ListenerHolder's type argument)
package garteto;
public interface LocationListener {
}
