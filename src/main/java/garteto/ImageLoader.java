package garteto;

import com.squareup.picasso.Picasso;

import singletons.MyApplication;

/**
 * Picasso (2.5.2, Picasso.with(context)) under the app's name. get/getInstance/with all give the
 * loader for the application context; load/loadUrl start a request for a URL, loadResource for a
 * drawable.
 */
public class ImageLoader {

    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader get() {
        return new ImageLoader(Picasso.with(MyApplication.getAppContext()));
    }

    public static ImageLoader getInstance() {
        return get();
    }

    public static ImageLoader with() {
        return get();
    }

    /** An empty or null URL makes no request: the placeholder, if any, is shown. */
    public ImageRequest load(String url) {
        if (url == null || url.length() == 0) {
            return new ImageRequest(picasso.load((String) null));
        }
        return new ImageRequest(picasso.load(url));
    }

    public ImageRequest loadUrl(String url) {
        return load(url);
    }

    public ImageRequest loadResource(int resourceId) {
        return new ImageRequest(picasso.load(resourceId));
    }
}
