// Stand-in for a library internal: Firebase components' Component.Builder
package garteto;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
public class ComponentBuilder<T> {
    public interface Container {
        <U> U get(Class<U> c);
        <U> Set<U> setOf(Class<U> c);
    }
    public interface Factory<T> {
        T create(Container c);
    }
    public final Class<T> type;
    public final List<Dependency> dependencies = new ArrayList<>();
    public Factory<T> factory;
    private ComponentBuilder(Class<T> type) { this.type = type; }
    public static <T> ComponentBuilder<T> builder(Class<T> c) { return new ComponentBuilder<>(c); }
    public ComponentBuilder<T> add(Dependency d) {
        if (d.type == type) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        dependencies.add(d);
        return this;
    }
    public ComponentBuilder<T> factory(Factory<T> f) {
        this.factory = f;
        return this;
    }
    /**
     * In this stub build returns the builder itself, while Firebase's Component.Builder.build
     * returns a new Component made from the builder.
     */
    public ComponentBuilder<T> build() {
        if (factory == null) {
            throw new IllegalStateException("Missing required property: factory.");
        }
        return this;
    }
}
