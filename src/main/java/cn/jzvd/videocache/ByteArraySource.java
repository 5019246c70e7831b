/*
 * Serves a byte array as a source; open must run before read, since read uses the stream created
 * there.
 */
package cn.jzvd.videocache;

import java.io.ByteArrayInputStream;

public class ByteArraySource implements Source {
    private final byte[] data;
    private ByteArrayInputStream arrayInputStream;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        arrayInputStream = new ByteArrayInputStream(data);
        // An offset past the end stops skip at the end, so the next read returns -1.
        arrayInputStream.skip(offset);
    }

    @Override
    public void close() throws ProxyCacheException {
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // Fills as much of the buffer as remains, e.g. 3 bytes left and a 8-byte buffer return 3.
        return arrayInputStream.read(buffer, 0, buffer.length);
    }
}
