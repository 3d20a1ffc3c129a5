package garteto;

/**
 * A plain circle crop: CropTransformation without a border.
 */
public class CircleTransform extends CropTransformation {

    public CircleTransform() {
        super(0, false);
    }

    @Override
    public String key() {
        return "circle";
    }
}
