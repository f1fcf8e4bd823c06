package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils 2's BitmapUtils: only its constructor is called, and nothing is loaded
 * through it, so it keeps nothing.
 */
public class BitmapUtils {

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
    }
}
