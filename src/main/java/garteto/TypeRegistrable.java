/*
 * Declares a self-typed builder contract that registers a TypeAdapter for a class and returns the
 * builder type T, so calls can be chained.
 */
package garteto;

public abstract interface TypeRegistrable<T extends TypeRegistrable<T>>
{
  public abstract <U> T registerTypeAdapter(Class<U> paramClass, TypeAdapter<? super U> paramTypeAdapter);
}
