/*
 * Keeps cached bytes in memory as one array that grows on each append, with a completion flag.
 * Both fields are volatile so a reader thread sees the latest array and flag. close does nothing.
 */
package cn.jzvd.videocache;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class ByteArrayCache implements Cache {
    private volatile byte[] data;
    private volatile boolean completed;

    public ByteArrayCache() {
        this(new byte[0]);
    }

    public ByteArrayCache(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void append(byte[] bytes, int length) throws ProxyCacheException {
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(length >= 0 && length <= bytes.length);
        // Copies into a larger array, then swaps the reference, so readers see the old or the full
        // new array; a length of 0 leaves the contents unchanged.
        byte[] appendedData = Arrays.copyOf(data, data.length + length);
        System.arraycopy(bytes, 0, appendedData, data.length, length);
        data = appendedData;
    }

    @Override
    public long available() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void close() throws ProxyCacheException {
    }

    @Override
    public void complete() {
        completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // An offset at or past the end signals end of data with -1.
        if (offset >= data.length) {
            return -1;
        }
        if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        }
        // Reads from a fresh stream each call, so calls are independent: 10 bytes, offset 8 and
        // length 5 return 2 bytes into the buffer start.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        inputStream.skip(offset);
        return inputStream.read(buffer, 0, length);
    }
}
