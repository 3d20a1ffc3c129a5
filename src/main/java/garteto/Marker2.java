/*
 * Declares an interface with no members.
 */
package garteto;

public interface Marker2
{
}
