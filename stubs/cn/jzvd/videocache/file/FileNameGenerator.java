// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Names the cache file of a url.
package cn.jzvd.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
