// Stand-in for Android-Image-Cropper's CropImage entry point (library not served): starts utilities.ImageCropper.CropImageActivity and reads its result.
package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import utilities.ImageCropper.CropImageActivity;
import utilities.ImageCropper.CropImageView;

public class ImageCropHelper {

    /** Request code of the crop screen; its error result code is 204. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static Builder builder() {
        return new Builder();
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /** The crop screen's answer, or null when the intent carries none. */
    public static CropImageView.CropResult getCropResult(Intent data) {
        // The library reads one parcelable result extra; here the URI and error extras are read
        // separately, and null comes back when both are missing.
        if (data == null) return null;
        Uri uri = data.getParcelableExtra(CropImageActivity.EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_RESULT_ERROR);
        if (uri == null && error == null) return null;
        return new CropImageView.CropResult(uri, error);
    }

    /** Options of one crop, under both spellings the screens use. */
    public static class Builder {
        private final Bundle options = new Bundle();

        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putString("guidelines", guidelines.name());
            return this;
        }

        public Builder setOutputSize(int width, int height) {
            options.putInt("width", width);
            options.putInt("height", height);
            return this;
        }

        public Builder setRequestedSize(int width, int height) {
            return setOutputSize(width, height);
        }

        public Builder setOutputQuality(int quality) {
            options.putInt("quality", quality);
            return this;
        }

        public Builder setOutputCompressQuality(int quality) {
            return setOutputQuality(quality);
        }

        public Builder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.putString("format", format.name());
            return this;
        }

        private Intent intent(Context context) {
            return new Intent(context, CropImageActivity.class).putExtra(CropImageActivity.EXTRA_OPTIONS, options);
        }

        /**
         * Starts the crop screen without checking the options, unlike the library's builder, which
         * validates them first and throws on bad values.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(intent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(intent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
