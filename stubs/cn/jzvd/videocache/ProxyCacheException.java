// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Error of a cache or source.
package cn.jzvd.videocache;

public class ProxyCacheException extends Exception {
}
