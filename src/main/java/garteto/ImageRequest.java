package garteto;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * One Picasso image request (RequestCreator) under the app's name, with the short names the map
 * uses (f = fit, m = transform, h = into) and a few conveniences (circle, withDefaults, crossFade).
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

    public ImageRequest f() {
        return fit();
    }

    public ImageRequest m(Transformation transformation) {
        return transform(transformation);
    }

    public void h(ImageView imageView) {
        into(imageView);
    }
}
