// Stand-in for a library internal: ConstraintLayout's WidgetRun
package garteto;
public abstract class Layout {
    public int orientation;
    public final ChildView widget;
    public BaseDimension start = new BaseDimension(this);
    public BaseDimension end = new BaseDimension(this);
    public Layout(ChildView widget) { this.widget = widget; }
    public abstract void apply(Visitable v);
    public abstract boolean isDependent();
    public abstract void update();
    public abstract void applyToWidget();
    public abstract void invalidate();
}
