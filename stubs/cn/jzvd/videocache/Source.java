// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Only what ByteArraySource implements.
package cn.jzvd.videocache;

public interface Source {
    void open(long offset) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
