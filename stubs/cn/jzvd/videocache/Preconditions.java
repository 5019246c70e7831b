// Stand-in for the video cache library repackaged under cn.jzvd.videocache (AndroidVideoCache;
// only part of it is in the first commit, no registry serves this copy). Only the two checks ByteArrayCache uses.
package cn.jzvd.videocache;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
