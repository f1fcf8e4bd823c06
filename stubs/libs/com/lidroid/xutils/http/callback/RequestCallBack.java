package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack: what HttpUtils reports to, always on the main thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * This stub has no onCancelled; xUtils 2's RequestCallBack reports a cancelled request through
     * it.
     */
    public void onStart() {
    }

    /** Progress of a download: bytes received so far of total (-1 when the size is unknown). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
