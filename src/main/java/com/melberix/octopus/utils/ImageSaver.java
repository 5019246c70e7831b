/*
 * Images reach storage in three ways: a Base64 data string is decoded to a file and sent to the
 * media scanner, an album folder is resolved under public Pictures or the app cache, and a Bitmap
 * is written through MediaStore as a new image entry. octopusDir is fixed when the class loads and
 * is used only by saveBitmapToGallery. getOctopusFile goes through getAlbumDir instead, so it
 * falls back to the cache when storage isn't mounted. Failures inside the try blocks are printed
 * and reported as false or null, not thrown.
 */
package com.melberix.octopus.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    private static File octopusDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "octopus");


    public static boolean saveBase64Image(Context context, String base64Image, String fileName) {

        // The MIME type is the text between the first ':' and the first ';', so
        // "data:image/gif;base64,AAAA" gives "image/gif"; a string without ';' makes substring
        // throw.
        String mimeType = base64Image.substring(base64Image.indexOf(":") + 1, base64Image.indexOf(";"));

        String path;
        // Only image/gif keeps its own extension; every other type is written as .png. The
        // appended millisecond count keeps repeated saves of one fileName apart, so "pic" becomes
        // "pic" plus the current millis plus ".png".
        if (TextUtils.equals("image/gif", mimeType)) {
            path = fileName + System.currentTimeMillis() + ".gif";
        } else {
            path = fileName + System.currentTimeMillis() + ".png";
        }
        // The payload is taken after the first comma. A string with no comma, or Base64 that won't
        // decode, throws here, before the try block, instead of returning false.
        String base64Data = base64Image.split(",")[1];
        byte[] buffer = android.util.Base64.decode(base64Data, Base64.DEFAULT);
        FileOutputStream out = null;
        try {
            // The built path is opened as given, so fileName must already carry the destination
            // directory.
            out = new FileOutputStream(path);
            out.write(buffer);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failed close is only logged and does not change the true result once the write
            // succeeded.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a successful write, so the scanner is asked to index a file that
        // exists.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        return true;
    }


    /**
     * 获取相册或缓存目录
     *
     * @param context 上下文
     * @param albumName 相册名称
     * @return 指定的文件或缓存目录的 File 对象
     */
    public static File getAlbumDir(Context context, String albumName) {
        File dir;
        // 检查外部存储是否可用
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // 外部存储可用，使用公共图片目录
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        } else {
            // 外部存储不可用，使用应用程序私有的缓存目录
            dir = new File(context.getCacheDir(), albumName);
        }
        // The mkdirs result is ignored; an existing directory is fine, and a failed creation still
        // returns the File.
        dir.mkdirs(); // 创建目录（如果不存在）
        return dir;
    }

    public static File getOctopusFile(Context context, String fileName) {
        File albumDir = getAlbumDir(context, "octopus");

        return new File(albumDir, fileName);
    }

    public static Uri saveBitmapToGallery(Context context, String fileName, Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        int quality = 100;
        OutputStream outputStream = null;
        try {
            // The initial capacity is 3,686,400 bytes and the stream grows past it if needed. This
            // JPEG pass only yields the byte count that is stored in the SIZE column.
            baos = new ByteArrayOutputStream(1280 * 720 * 4);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            long length = baos.size();
            baos.close();
            baos = null;
            octopusDir.mkdirs();


            String path = new File(octopusDir, fileName).getAbsolutePath();

            ContentValues values = new ContentValues();
            final ContentResolver resolver = context.getContentResolver();
            // DATA holds the absolute path under octopusDir, which the mkdirs call above creates
            // first.
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            long nowMillis = System.currentTimeMillis();
            // DATE_ADDED and DATE_MODIFIED hold seconds, so milliseconds are divided by 1000.
            // DATE_TAKEN holds milliseconds.
            long nowSec = nowMillis / 1000;
            values.put(MediaStore.Images.Media.DATE_ADDED, nowSec);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, nowSec);
            values.put(MediaStore.Images.Media.DATE_TAKEN, nowMillis);
            values.put(MediaStore.Images.Media.SIZE, length);
            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());

            // Creates the gallery row before any pixels are written; a null uri means the provider
            // refused it, and the method returns null without writing.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            outputStream = resolver.openOutputStream(uri);
            // The image data written into the new entry is PNG-encoded; PNG is lossless, so the
            // quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return uri;
        } catch (Exception e) {
            // Any exception, including one from openOutputStream, falls through to the final
            // return null.
            e.printStackTrace();
        } finally {
            // Flushed and closed only when a stream was opened; close errors are logged and don't
            // change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
