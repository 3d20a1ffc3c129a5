/*
 * Declares a generic pool contract for acquiring, releasing and filling instances of T.
 */
package garteto;

public abstract interface Pool<T>
{
  public abstract boolean release(T paramT);
  
  public abstract T acquire();
  
  public abstract void fill(T paramT[], int paramInt);
}
