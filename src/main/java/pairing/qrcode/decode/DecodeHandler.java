/*
 * Runs on the decode thread and turns each preview frame into a decode attempt. A zxing_decode
 * message carries the frame bytes, with the width in arg1 and the height in arg2. The luminance is
 * rotated a quarter turn, cropped to the camera manager's framing rectangle and passed to the
 * multi-format reader. A hit is posted to the fragment's decoder handler as
 * zxing_decode_succeeded, together with a greyscale bitmap of the crop. A miss is posted as
 * zxing_decode_failed, and zxing_quit stops the loop.
 */
package pairing.qrcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.orange.evdalor.pairing.qrcode.zxingintegration.DecoderFragmentHandler;
import com.orange.wifiorange.R;

import java.util.Map;

/**
 * Decode messages and delegate results
 *
 */
public final class DecodeHandler extends Handler {

    public final MultiFormatReader reader;
    /**
     * Cleared on quit so that any message still queued is ignored.
     */
    public boolean running;

    public final ResultListener resultListener;

    /**
     * The listener must be a CaptureFragment, because handleMessage casts it to read the camera
     * manager and decoder handler.
     */
    public DecodeHandler(ResultListener resultListener, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        running = true;

        this.resultListener = resultListener;
    }

    @Override
    public void handleMessage(Message message) {

        if (!running) {
            return;
        }

        if (message.what == R.id.zxing_decode) {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;

            // Rotate the image
            byte[] rotatedData = new byte[data.length];
            // Rotates the first width*height bytes 90 degrees clockwise, so pixel (x, y) lands at
            // row x, column height-1-y of the new image. For a 4x2 frame, (1, 0) goes to 1*2+2-0-1
            // = 3. Any bytes past that plane stay zero.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
            }

            // Width and height swap to match the rotated buffer.
            int tmp = width;
            width = height;
            height = tmp;
            data = rotatedData;

            Rect rect = ((CaptureFragment)resultListener).cameraManager.getFramingRectInPreview();
            PlanarYuvSource source = null;

            if (rect != null)
            {
                source = new PlanarYuvSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
            }

            // Without a framing rectangle there is no crop, so the frame is dropped and neither
            // success nor failure is posted.
            if (source == null) {
                return;
            }

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            Result rawResult = null;
            try {
                // A ReaderException means no code was found in this frame and leaves rawResult
                // null. Either way, reset clears the reader state before the next frame.
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // Ignored
            } finally {
                reader.reset();
            }

            DecoderFragmentHandler fragmentHandler = ((CaptureFragment)resultListener).decoderHandler;

            if (rawResult != null) {
                if (fragmentHandler != null) {
                    Message result = Message.obtain(fragmentHandler, R.id.zxing_decode_succeeded, rawResult);
                    Bundle bundle = new Bundle();

                    // Obtain a bitmap showing the scanned QR code
                    int sWidth = source.getWidth();
                    int sHeight = source.getHeight();
                    int[] sPixels = new int[sWidth * sHeight];
                    byte[] sData = source.data;
                    int sDataWidth = source.dataWidth;
                    // Walks the crop row by row in the full buffer, starting at top*dataWidth+left
                    // and stepping by dataWidth.
                    int sOffset = source.top * source.dataWidth + source.left;
                    for (int i = 0; i < sHeight; i++) {
                        int p = i * sWidth;
                        for (int j = 0; j < sWidth; j++) {
                            int grey = sData[sOffset + j] & 0xff;
                            // Copies the grey level into R, G and B with full alpha, so grey 0x80
                            // gives 0xFF808080.
                            sPixels[p + j] = 0xFF000000 | 0x00010101 * grey;
                        }
                        sOffset += sDataWidth;
                    }
                    Bitmap sourceBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
                    sourceBitmap.setPixels(sPixels, 0, sWidth, 0, 0, sWidth, sHeight);

                    bundle.putParcelable("barcode_bitmap", sourceBitmap);
                    result.setData(bundle);
                    result.sendToTarget();
                }
            } else {
                if (fragmentHandler != null) {
                    Message failure = Message.obtain(fragmentHandler, R.id.zxing_decode_failed);
                    failure.sendToTarget();
                }
            }
        } else if (message.what == R.id.zxing_quit) {
            running = false;
            // Ending the looper lets DecodeThread.run return, which is what the join in stopCamera
            // waits for.
            Looper.myLooper().quit();
        }
    }
}
