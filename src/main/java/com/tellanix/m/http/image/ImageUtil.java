/*
 * Loads a bitmap for an ImageView from a URL. A cached bitmap is shown at once; otherwise the URL
 * is recorded as that view's pending request and fetched on AsyncTask's shared pool, and the
 * result is posted to the main thread. There the bitmap is applied and cached only if the view
 * still waits for the same URL, so a late download for a rebound view is dropped. The cache and
 * PENDING are static, shared by every caller.
 */
package com.tellanix.m.http.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.tellanix.m.log.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：后台线程下载，主线程显示
 * <p>
 * A view that is bound again (list rows are recycled) shows only the image of its last url.
 * If loading fails the view keeps the placeholder (or what it showed before).
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The budget is 4 * 1024 * 1024 = 4194304 bytes, because sizeOf counts bytes. A 500x500
     * ARGB_8888 bitmap takes 1,000,000, so about four fit before the least recently used entry is
     * evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** the url each view waits for; touched on the main thread only */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    public static void showImage(Context context, String url, ImageView imageView) {
        showImage(context, url, imageView, null);
    }

    public static void showImage(Context context, final String url, final ImageView imageView, Drawable placeholder) {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        Bitmap cached = CACHE.get(url);
        // A hit also clears any pending URL for this view, so an older download still running
        // cannot later replace this image.
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // put overwrites the view's earlier URL, and the main-thread check compares results
        // against this latest one.
        PENDING.put(imageView, url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a row bound to url A and then to B holds B here, so A's
                        // late result fails this check and is neither shown nor cached.
                        if (!url.equals(PENDING.get(imageView))) {
                            return;
                        }
                        PENDING.remove(imageView);
                        if (bitmap != null) {
                            CACHE.put(url, bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker thread. Any exception, such as a malformed URL, a timeout or an HTTP
     * error, is logged and turns into null; decodeStream also returns null for data it cannot
     * decode.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15000 ms each for connecting and for reading.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "load image failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
