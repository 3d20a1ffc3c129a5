// Stand-in for a library internal: the observer type of the library ItemRegistry comes from
package garteto;
public interface Observer {
}
