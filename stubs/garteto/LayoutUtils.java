// Stand-in for a library internal: ConstraintLayout's Grouping.findDependents
package garteto;
import java.util.ArrayList;
public final class LayoutUtils {
    private LayoutUtils() {
    }
    /** Puts the widget in the group (listing the group once) and records the group's index for that orientation. */
    public static WidgetVisitor findDependents(ChildView widget, int orientation, ArrayList<WidgetVisitor> groups, WidgetVisitor group) {
        if (group == null) {
            group = new WidgetVisitor();
        }
        if (!groups.contains(group)) {
            groups.add(group);
        }
        group.add(widget);
        if (orientation == 0) {
            widget.horizontalGroup = groups.indexOf(group);
        } else {
            widget.verticalGroup = groups.indexOf(group);
        }
        return group;
    }
}
