// Stand-in for a library internal: a small int-array holder interface of the library ImmutableIntArray implements
package garteto;
public interface IntSequence {
    int[] copyValues();
    int getLast();
}
