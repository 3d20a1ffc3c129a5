// Stand-in for a library internal: ConstraintLayout's WidgetGroup
package garteto;
import java.util.ArrayList;
public class WidgetVisitor {
    public final ArrayList<ChildView> widgets = new ArrayList<>();
    public boolean add(ChildView widget) {
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }
}
