// Stand-in for a library internal: ConstraintLayout's DependencyNode
package garteto;
import java.util.ArrayList;
import java.util.List;
public class BaseDimension implements Visitable {
    public final Layout layout;
    public DimensionType type;
    public boolean resolved, ready, delegateToLayout;
    public int value, margin;
    public List<Visitable> dependents = new ArrayList<>();
    public List<BaseDimension> targets = new ArrayList<>();
    public BaseDimension(Layout layout) { this.layout = layout; }
    public void setPosition(int n) { resolve(n); }
    /** Takes the value once and tells every dependent. */
    public void resolve(int n) {
        if (resolved) {
            return;
        }
        resolved = true;
        value = n;
        for (Visitable d : dependents) {
            d.visit(d);
        }
    }
    public void clear() {
        targets.clear();
        dependents.clear();
        resolved = false;
        value = 0;
        ready = false;
        delegateToLayout = false;
    }
    /** Once every target is resolved: hands over to the layout, or takes the single target's value plus the margin. */
    @Override
    public void visit(Visitable v) {
        for (BaseDimension t : targets) {
            if (!t.resolved) {
                return;
            }
        }
        ready = true;
        if (delegateToLayout) {
            layout.apply(this);
        } else if (targets.size() == 1) {
            resolve(targets.get(0).value + margin);
        }
    }
}
