// Stand-in for a library internal: ConstraintLayout's ConstraintAnchor
package garteto;
public class Anchor {
    public final ChildView owner;
    public Anchor target;
    public int margin;
    public Anchor(ChildView owner) { this.owner = owner; }
    /** No margin counts for a gone widget. */
    public int getMargin() { return owner.getVisibility() == 8 ? 0 : margin; }
}
