/*
 * Exposes a crop rectangle of a single-plane luminance buffer to ZXing without copying the buffer
 * at construction. The crop is given by left, top, width and height inside a frame of dataWidth by
 * dataHeight. getRow and getMatrix copy out of it on demand.
 */
package pairing.qrcode.decode;

import com.google.zxing.LuminanceSource;

/**
 * YUV source for the ZXing QR codes decoder
 *
 */

public final class PlanarYuvSource extends LuminanceSource {
    public final byte[] data;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;

    public PlanarYuvSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                    int width, int height, boolean reverseHorizontal) {
        super(width, height);

        // Rejects crops that run past the right or bottom edge: with dataWidth 480, left 100 and
        // width 300, the right edge is 400 and passes.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        if (reverseHorizontal) {
            // Mirrors the crop in place, so the caller's array is changed.
            reverseHorizontal(width, height);
        }
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();

        // A crop covering the whole frame returns the backing array itself, not a copy.
        if (width == dataWidth && height == dataHeight) {
            return data;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // A full-width crop is contiguous, so one copy is enough.
        if (width == dataWidth) {
            System.arraycopy(data, inputOffset, matrix, 0, area);
            return matrix;
        }

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(data, inputOffset, matrix, outputOffset, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y of the crop starts at (y+top)*dataWidth+left. The passed row is reused when it is
        // long enough.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    private void reverseHorizontal(int width, int height) {
        byte[] yuvData = data;
        for (int y = 0, rowStart = top * dataWidth + left; y < height; y++, rowStart += dataWidth) {
            // Swaps each pair of bytes from both ends toward the middle. For width 5 it swaps
            // offsets 0 and 4, then 1 and 3, and leaves 2 in place.
            int middle = rowStart + width / 2;
            for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
                byte temp = yuvData[x1];
                yuvData[x1] = yuvData[x2];
                yuvData[x2] = temp;
            }
        }
    }

}
