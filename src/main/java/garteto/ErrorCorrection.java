package garteto;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * QR error correction levels, from about 7% (L) to 30% (H) of the code recoverable.
 */
public enum ErrorCorrection {
    L(ErrorCorrectionLevel.L), M(ErrorCorrectionLevel.M), Q(ErrorCorrectionLevel.Q), H(ErrorCorrectionLevel.H);

    final ErrorCorrectionLevel level;

    ErrorCorrection(ErrorCorrectionLevel level) {
        this.level = level;
    }
}
