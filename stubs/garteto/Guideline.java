// Stand-in for a library internal: ConstraintLayout's HorizontalWidgetRun
package garteto;
public abstract class Guideline extends Layout {
    protected Guideline(ChildView widget) { super(widget); }
}
