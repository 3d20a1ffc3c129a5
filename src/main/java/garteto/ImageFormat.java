package garteto;

/**
 * Image formats a QrCode can be asked for. The bitmap QrCode builds is the same for each.
 */
public enum ImageFormat {
    PNG, JPG, GIF
}
