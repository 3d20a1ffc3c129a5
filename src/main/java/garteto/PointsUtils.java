package garteto;

/**
 * The campus feature checks under the name checkout and support use (all members are
 * FeatureFlags' statics).
 */
public class PointsUtils extends FeatureFlags {
}
