package garteto;

/**
 * Empty generic type holder.
 */
public class GenericHolder<T>
{
}
