// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Only the members the app
// uses: the builder, getProxyUrl and isCached. As in the library, a local proxy on 127.0.0.1
// streams a video from its origin to the player while writing it to the cache folder under the
// file namer's name; a fully cached video is then played from its file. Over the size limit the
// least recently used files are dropped. (Simpler than the library: a request that starts past
// byte 0 is passed through without caching.)
package cn.jzvd.videocache;

import android.content.Context;
import android.net.Uri;

import cn.jzvd.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");
    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    /** A cached video's file URI, else the proxy's URL for it, else (proxy down) the url itself. */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && isCached(url)) {
            File file = cacheFile(url);
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + startServer() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private synchronized int startServer() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread t = new Thread(() -> serve(socket), "video-cache-request");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "video-cache-proxy");
            accept.setDaemon(true);
            accept.start();
        }
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            StringBuilder head = new StringBuilder();
            int c;
            while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
                head.append((char) c);
            }
            String path = head.toString().split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            Matcher range = RANGE.matcher(head);
            long offset = range.find() ? Long.parseLong(range.group(1)) : 0;
            File file = cacheFile(url);
            if (file.exists()) {
                try (InputStream source = new FileInputStream(file)) {
                    source.skip(offset);
                    respond(out, file.length(), offset, source, null);
                }
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
            long length = conn.getContentLengthLong() + (conn.getResponseCode() == 206 ? offset : 0);
            cacheRoot.mkdirs();
            File partial = new File(cacheRoot, file.getName() + ".download");
            try (InputStream source = conn.getInputStream();
                 OutputStream cache = offset == 0 ? new FileOutputStream(partial) : null) {
                respond(out, length, offset, source, cache);
            }
            if (offset == 0 && partial.length() == length && partial.renameTo(file)) {
                trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, long length, long offset, InputStream source,
                                OutputStream cache) throws IOException {
        String status = offset > 0 ? "206 PARTIAL CONTENT" : "200 OK";
        String head = "HTTP/1.1 " + status + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (length - offset)
                + (offset > 0 ? "\r\nContent-Range: bytes " + offset + "-" + (length - 1) + "/" + length : "")
                + "\r\nContent-Type: video/mp4\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        byte[] buffer = new byte[8192];
        int n;
        while ((n = source.read(buffer)) != -1) {
            if (cache != null) cache.write(buffer, 0, n);
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /** Drops the least recently used cached files while the folder is over the size limit. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null || maxCacheSize <= 0) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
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
