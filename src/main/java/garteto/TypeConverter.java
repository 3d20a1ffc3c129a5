/*
 * Declares an empty generic interface over type parameters F and T, with no methods.
 */
package garteto;

public interface TypeConverter<F, T> {
}
