// Stand-in for a library internal: ConstraintLayout's ConstraintWidget
package garteto;
public class ChildView {
    public enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }
    public Layout horizontalLayout, verticalLayout;
    public ChildView parent;
    public DimensionBehaviour[] dimensionBehaviors = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    public int[] dimensionTypes = new int[2];
    public ChildView[] nextInChain = new ChildView[2];
    public ChildView[] nextMatchInChain = new ChildView[2];
    public Anchor[] anchors = {new Anchor(this), new Anchor(this), new Anchor(this), new Anchor(this)};
    public float[] weights = {-1, -1};
    public int leftMargin, rightMargin, goneLeftMargin, topMargin, bottomMargin, goneTopMargin;
    public float dimensionRatio;
    public int horizontalGroup = -1, verticalGroup = -1;
    private int x, y, visibility;
    private final int[] size = new int[2];
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getVisibility() { return visibility; }
    public void setVisible(boolean visible) { visibility = visible ? 0 : 8; }
    public DimensionBehaviour getDimensionBehaviour(int orientation) { return dimensionBehaviors[orientation]; }
    public int getSize(int orientation) { return size[orientation]; }
    public void applyLayout(LayoutListener listener) {
    }
}
