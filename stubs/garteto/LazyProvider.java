// Stand-in for a library internal: Firebase components' Lazy (computes once, on first get)
package garteto;
public class LazyProvider<T> implements Provider<T> {
    private Provider<T> provider;
    private volatile T instance;
    public LazyProvider(Provider<T> provider) { this.provider = provider; }
    @Override
    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = provider.get();
                    provider = null;
                }
            }
        }
        return instance;
    }
}
