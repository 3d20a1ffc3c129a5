package garteto;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * One Picasso image request (RequestCreator) under the app's name, with a few conveniences
 * (circle, withDefaults, crossFade).
 */
public class ImageRequest {

    private final RequestCreator request;

    ImageRequest(RequestCreator request) {
        this.request = request;
    }

    public ImageRequest fit() {
        request.fit();
        return this;
    }

    public ImageRequest centerCrop() {
        request.centerCrop();
        return this;
    }

    public ImageRequest resize(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public ImageRequest placeholder(int resourceId) {
        request.placeholder(resourceId);
        return this;
    }

    public ImageRequest error(int resourceId) {
        request.error(resourceId);
        return this;
    }

    public ImageRequest transform(Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    /** Crops the image to a circle. */
    public ImageRequest circle() {
        return transform(new CircleTransform());
    }

    /** Scales to cover the target size without stretching (a later resize gives the size). */
    public ImageRequest withDefaults() {
        return centerCrop();
    }

    /** Picasso already fades images in from the network; nothing to add. */
    public ImageRequest crossFade() {
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }
}
