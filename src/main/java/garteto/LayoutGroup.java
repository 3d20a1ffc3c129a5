package garteto;

import java.util.ArrayList;
import java.util.Arrays;

public class LayoutGroup extends ChildView implements GroupContainer {
    /**
     * Starts with four slots; only the first childCount entries are live.
     */
    public ChildView[] children = new ChildView[4];
    public int childCount = 0;

    @Override
    public void clearChildren() {
        this.childCount = 0;
        // Nulls every slot but keeps the grown array length.
        Arrays.fill(this.children, (Object) null);
    }

    @Override
    public void addChild(ChildView childView) {
        // Ignores null and the group itself, so a group never becomes its own child.
        if (childView == this || childView == null) {
            return;
        }
        int newCount = this.childCount + 1;
        ChildView[] current = this.children;
        if (newCount > current.length) {
            // Doubles capacity, so adding a fifth child grows 4 slots to 8.
            this.children = Arrays.copyOf(current, current.length * 2);
        }
        ChildView[] updated = this.children;
        int index = this.childCount;
        updated[index] = childView;
        this.childCount = index + 1;
    }

    public void collectChildren(ArrayList<WidgetVisitor> groups, int orientation, WidgetVisitor group) {
        // All children join the group before any dependents are searched, so findDependents sees
        // the full set.
        for (int i = 0; i < this.childCount; i++) {
            group.add(this.children[i]);
        }
        for (int i = 0; i < this.childCount; i++) {
            LayoutUtils.findDependents(this.children[i], orientation, groups, group);
        }
    }

    @Override
    public void applyLayout(LayoutListener layoutListener) {
    }

    public int getChildAnchor(int orientation) {
        // Orientation 0 reads horizontalGroup and 1 reads verticalGroup; the first value that is
        // not -1 is returned. For example, children holding -1 then 3 give 3. The result is -1 if
        // no child has a value or for any other orientation.
        for (int i = 0; i < this.childCount; i++) {
            ChildView childView = this.children[i];
            if (orientation == 0) {
                int horizontal = childView.horizontalGroup;
                if (horizontal != -1) {
                    return horizontal;
                }
            }
            if (orientation == 1) {
                int vertical = childView.verticalGroup;
                if (vertical != -1) {
                    return vertical;
                }
            }
        }
        return -1;
    }
}
