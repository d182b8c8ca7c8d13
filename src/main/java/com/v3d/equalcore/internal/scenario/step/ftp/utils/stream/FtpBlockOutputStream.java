package com.v3d.equalcore.internal.scenario.step.ftp.utils.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data of an FTP block-mode transfer (RFC 959 3.4.2): blocks of at most 65535 bytes
 * behind a descriptor byte and a two-byte count; closing sends the empty last block (descriptor 64).
 */
public class FtpBlockOutputStream extends FilterOutputStream {

    public FtpBlockOutputStream(OutputStream out) {
        super(out);
    }

    private void writeBlock(int descriptor, byte[] buffer, int offset, int length) throws IOException {
        out.write(descriptor);
        out.write((length >> 8) & 0xff);
        out.write(length & 0xff);
        out.write(buffer, offset, length);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int count = Math.min(length, 65535);
            writeBlock(0, buffer, offset, count);
            offset += count;
            length -= count;
        }
    }

    @Override
    public void close() throws IOException {
        writeBlock(64, new byte[0], 0, 0);
        super.close();
    }
}
