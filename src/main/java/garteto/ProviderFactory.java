package garteto;

/**
 * Looks up schemas by class.
 */
public interface ProviderFactory
{
    /**
     * Retrieves the provider, or schema, of the given model.
     */
    <T> Schema<T> getProvider(Class<T> model);
}
