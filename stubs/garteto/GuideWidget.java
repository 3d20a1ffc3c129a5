// Stand-in for a library internal: ConstraintLayout's Guideline widget
package garteto;
public class GuideWidget extends ChildView {
    public int orientation;
    public float percent = -1;
    public int beginOffset = -1;
    public int endOffset = -1;
    public int getOrientation() { return orientation; }
    public float getPercent() { return percent; }
    public int getBeginOffset() { return beginOffset; }
    public int getEndOffset() { return endOffset; }
}
