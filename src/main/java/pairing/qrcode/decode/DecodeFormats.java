package pairing.qrcode.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Barcode formats the scanner looks for: the box Wi-Fi QR codes.
 */
public final class DecodeFormats {
    public static final Collection<BarcodeFormat> SUPPORTED_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
}
