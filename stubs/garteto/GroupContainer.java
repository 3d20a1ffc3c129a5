// Stand-in for a library internal: ConstraintLayout's Helper interface
package garteto;
public interface GroupContainer {
    void clearChildren();
    void addChild(ChildView child);
}
