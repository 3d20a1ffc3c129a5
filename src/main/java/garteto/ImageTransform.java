package garteto;

/**
 * The name the reorder list and checkout use for CropTransformation.
 */
public class ImageTransform extends CropTransformation {

    public ImageTransform(int borderWidth, boolean drawBorder) {
        super(borderWidth, drawBorder);
    }
}
