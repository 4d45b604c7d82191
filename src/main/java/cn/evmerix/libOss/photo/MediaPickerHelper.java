/*
 * pickMedia starts the system picker and also stores the application context in the static
 * appContext, which every later step reads. For content URIs, the result helpers and
 * MediaBean.getPath therefore need a pickMedia call earlier in the same process. uris() flattens
 * the result Intent, and toPath copies each non-file URI into the cache folder with blocking I/O
 * on the calling thread.
 */
package cn.evmerix.libOss.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos and videos through the system picker and turns its answer into local file paths
 * (content is copied into the cache folder); previews an image with the system viewer.
 */
public class MediaPickerHelper {
    private static Context appContext;

    public enum PickType {
        SINGLE_IMG,
        VIDEO
    }

    public static class MediaBean {
        private final Uri uri;
        /**
         * Bytes, read from the file or from the provider's SIZE column.
         */
        private final long size;

        MediaBean(Uri uri, long size) {
            this.uri = uri;
            this.size = size;
        }

        public long getSize() {
            return size;
        }

        /**
         * Each call copies again, so a content URI yields a new cache file every time.
         */
        public String getPath() {
            return toPath(uri);
        }
    }

    public static void pickMedia(Activity activity, int requestCode, int maxCount, PickType type) {
        appContext = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(type == PickType.VIDEO ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String[] getRawImg(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris(data)) {
            paths.add(toPath(uri));
        }
        // Empty when the result carried no URI.
        return paths.toArray(new String[0]);
    }

    public static MediaBean getFirstVideoBean(Intent data) {
        // Expects at least one URI; get(0) on an empty result throws.
        Uri uri = uris(data).get(0);
        long size;
        if ("file".equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        } else {
            try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                // A missing cursor or an empty one gives size 0 instead of an error.
                size = cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
        }
        return new MediaBean(uri, size);
    }

    public static void previewImages(Activity activity, List<String> urls, int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(urls.get(index)), "image/*");
        activity.startActivity(intent);
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // ClipData wins when present; otherwise the single getData URI is used, or nothing.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond stamp keeps two picks with the same last segment apart, giving names
        // shaped pick_<millis>_<segment>.
        File file = new File(appContext.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure is rethrown unchecked, so the caller gets no path for a partial copy.
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return file.getPath();
    }
}
