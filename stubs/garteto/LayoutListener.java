// Stand-in for a library internal: ConstraintLayout's BasicMeasure.Measurer
package garteto;
public interface LayoutListener {
}
