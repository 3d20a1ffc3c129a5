// Stand-in for a library internal: ConstraintLayout's DependencyNode.Type (dimension kinds)
package garteto;
public enum DimensionType {
    HORIZONTAL_DIMENSION,
    VERTICAL_DIMENSION
}
