/*
 * Owns a looper thread that hosts the DecodeHandler. run creates the handler on this thread and
 * then opens the latch. getHandler blocks on that latch, so callers get a handler only after start
 * has been called and run has created it.
 */
package pairing.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Thread managing the Decode Handler
 *
 */
public final class DecodeThread extends Thread {

    public final ResultListener resultListener;
    public final Map<DecodeHintType,Object> hints;
    public Handler handler;
    public final CountDownLatch handlerReady;

    public DecodeThread(ResultListener resultListener,
                 Collection<BarcodeFormat> decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.resultListener = resultListener;
        handlerReady = new CountDownLatch(1);

        // The hints hold the formats and the point callback in every case; the character set is
        // added only when it is non-null.
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        try {
            // If the wait is interrupted it ends early, and handler may still be null.
            handlerReady.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(resultListener, hints);
        handlerReady.countDown();
        Looper.loop();
    }
}
