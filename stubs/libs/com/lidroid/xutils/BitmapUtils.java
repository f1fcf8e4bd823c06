package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Stand-in for xUtils 2's BitmapUtils: only its constructor is called, which sets up the memory
 * cache of the given size in bytes and the disk cache folder (the app's cache folder when null).
 */
public class BitmapUtils {

    private final LruCache<String, Bitmap> memoryCache;

    private final File diskCacheDir;

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.diskCacheDir = diskCachePath == null
                ? new File(context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
        this.memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }
}
