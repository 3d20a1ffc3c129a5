package garteto;

/**
 * The name the menu screen uses for CircleTransform.
 */
public class CircleCropTransform extends CircleTransform {
}
