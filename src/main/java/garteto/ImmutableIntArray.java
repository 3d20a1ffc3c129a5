/*
 * Holds an int array that is passed through Arrays.clone on construction and again when read
 * through copyValues. equals and hashCode both work on the array through the Arrays helpers.
 */
package garteto;

public class ImmutableIntArray
  implements IntSequence
{
  public final int[] values;
  
  public ImmutableIntArray(int[] paramArrayOfInt)
  {
    this.values = Arrays.clone(paramArrayOfInt);
  }
  
  @Override
  public int[] copyValues()
  {
    return Arrays.clone(this.values);
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof ImmutableIntArray)) {
      return false;
    }
    paramObject = (ImmutableIntArray)paramObject;
    return Arrays.areEqual(this.values, ((ImmutableIntArray)paramObject).values);
  }
  
  @Override
  public int getLast()
  {
    // An empty array makes this throw ArrayIndexOutOfBoundsException, because the index becomes
    // -1.
    return this.values[(this.values.length - 1)];
  }
  
  @Override
  public int hashCode()
  {
    return Arrays.hashCode(this.values);
  }
}
