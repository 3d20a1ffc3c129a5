/*
 * Declares an empty final class with no fields or methods of its own.
 */
package garteto;

public final class Defaults {
}
