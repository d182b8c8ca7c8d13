/*
 * Draws a darkened mask around a square scan area and dots for candidate points reported during
 * decoding. The rectangle comes from the CameraManager given through setCameraManager; if the
 * manager has none yet, onDraw computes one from the screen size and stores it on the manager.
 * Points arrive through foundPossibleResultPoint into a list guarded by its own lock, so they can
 * be added from another thread. Each draw moves them into a second list and draws them large, then
 * on the following draw shows them faint and drops them. While a rectangle exists, each draw
 * schedules a redraw of the area around it 80 ms later.
 */
package com.orange.evdalor.pairing.qrcode.zxingintegration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.orange.wifiorange.R;

import androidx.core.content.ContextCompat;

import app.camera.preview.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the result points.
 */
public final class FinderView extends View implements ResultPointCallback {
    public final Paint paint;
    public CameraManager cameraManager;
    public final int maskColor;
    public final int resultPointColor;
    /**
     * Filled by foundPossibleResultPoint under its own monitor and emptied by onDraw under the
     * same monitor.
     */
    public final List<ResultPoint> possibleResultPoints;
    /**
     * Used only by onDraw; it holds the points drawn large on the previous draw.
     */
    public final List<ResultPoint> lastResultPoints;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskColor = ContextCompat.getColor(getContext(), R.color.zxing_viewfinder_mask);
        resultPointColor = getContext().getColor(R.color.zxing_possible_result_points);
        possibleResultPoints = new ArrayList<>(5);
        lastResultPoints = new ArrayList<>(5);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame;
        if (cameraManager.framingRect == null) {
            if (cameraManager.camera == null) {
                frame = null;
            } else {
                // Centered square framing rect sized from the screen resolution, kept between 120 and 600 pixels
                Point screenResolution = cameraManager.config.screenResolution;
                // Example: a 1080x1920 screen gives 1080/1.8 = 600 wide and 1920/1.8 = 1066,
                // clamped to 600, so size is 600 and the offsets are (1080-600)/2 = 240 and
                // (1920-600)/2 = 660.
                int frameWidth = (int) (screenResolution.x / 1.8F);
                if (frameWidth < 120) {
                    frameWidth = 120;
                } else if (frameWidth > 600) {
                    frameWidth = 600;
                }
                int frameHeight = (int) (screenResolution.y / 1.8F);
                if (frameHeight < 120) {
                    frameHeight = 120;
                } else if (frameHeight > 600) {
                    frameHeight = 600;
                }
                // The smaller clamped side is used for both edges, so the rectangle is always
                // square.
                int size = frameWidth;
                if (frameHeight < size) {
                    size = frameHeight;
                }
                int leftOffset = (screenResolution.x - size) / 2;
                int topOffset = (screenResolution.y - size) / 2;
                // Storing the result on the manager means later draws reuse it instead of
                // computing it again.
                cameraManager.framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
                frame = cameraManager.framingRect;
            }
        } else {
            frame = cameraManager.framingRect;
        }
        // With no camera and no stored rectangle, nothing is drawn and no redraw is scheduled, so
        // drawing resumes only when something else invalidates the view.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // Four bands cover everything outside the rectangle; the +1 offsets also leave the row at
        // frame.bottom and the column at frame.right unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        Rect previewFrame = cameraManager.getFramingRectInPreview();

        List<ResultPoint> currentLast = lastResultPoints;
        paint.setColor(resultPointColor);
        // Moving the origin to the rectangle's corner and scaling by frame size over preview-frame
        // size maps point coordinates from the preview framing rect onto the screen; without a
        // preview rect the points are drawn unscaled.
        canvas.translate(frame.left, frame.top);
        if (previewFrame != null) {
            canvas.scale(frame.width() / (float) previewFrame.width(), frame.height() / (float) previewFrame.height());
        }
        // Points from the previous draw are drawn small and faint, then discarded.
        paint.setAlpha(80);
        for (ResultPoint point : currentLast) {
            canvas.drawCircle(point.getX(), point.getY(), 3.0F, paint);
        }
        currentLast.clear();
        // The swap holds the same lock as foundPossibleResultPoint, so a point added at the same
        // moment is either moved now or kept for the next draw.
        synchronized (possibleResultPoints) {
            lastResultPoints.addAll(possibleResultPoints);
            possibleResultPoints.clear();
        }
        // New points are drawn larger and more opaque; on the next draw they reappear faint.
        paint.setAlpha(160);
        for (ResultPoint point : lastResultPoints) {
            canvas.drawCircle(point.getX(), point.getY(), 6.0F, paint);
        }

        // Request another update after 80 ms, only around the framing rect.
        postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            int size = possibleResultPoints.size();
            // Caps the list: past 20 entries the oldest are removed so the newest 10 remain, e.g.
            // with 21 entries subList(0, 11) is cleared, leaving 10.
            if (size > 20) {
                List<ResultPoint> possibleResults = possibleResultPoints;
                possibleResults.subList(0, size - 10).clear();
            }
        }
    }
}
