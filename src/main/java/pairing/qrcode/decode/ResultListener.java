package pairing.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Interface implemented by the CaptureFragment to handle QR codes scanning result
 *
 */

public interface ResultListener {

    /**
     * Receives the decoded result and a bitmap of the scanned area.
     */
    void onResultFound(Result rawResult, Bitmap thumbnail);
}
