package com.v3d.equalcore.internal.scenario.step.ftp.utils.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data of an FTP block-mode transfer (RFC 959 3.4.2): each block is a descriptor byte,
 * a two-byte count and the data; the descriptor bit 64 marks the last block.
 */
public class FtpChunkedInputStream extends FilterInputStream {

    private int remaining;
    private boolean last;

    public FtpChunkedInputStream(InputStream in) {
        super(in);
    }

    private boolean nextBlock() throws IOException {
        while (remaining == 0) {
            if (last) {
                return false;
            }
            int descriptor = in.read();
            int high = in.read();
            int low = in.read();
            if (descriptor < 0 || high < 0 || low < 0) {
                return false;
            }
            last = (descriptor & 64) != 0;
            remaining = (high << 8) | low;
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        if (!nextBlock()) {
            return -1;
        }
        int value = in.read();
        if (value >= 0) {
            remaining--;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (!nextBlock()) {
            return -1;
        }
        int count = in.read(buffer, offset, Math.min(length, remaining));
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }
}
