// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Only the builder HttpProxyCacheUtil uses: it keeps the cache folder, size limit and
// file namer. The local caching proxy itself is not reproduced.
package cn.jzvd.videocache;

import android.content.Context;

import cn.jzvd.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.cacheRoot = context.getCacheDir();
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
