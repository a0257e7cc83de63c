/*
 * Reports upload progress for a multipart request body while OkHttp writes it. writeTo places a
 * counting ForwardingSink under a fresh buffer, lets the delegate write into that buffer, then
 * flushes. The static accessors let the anonymous sink reach this instance's counter and listener.
 */
package com.raldelia.jiaoyou.android.base.http;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private RequestBody delegate;
    //进度回调接口
    private ProgressListener listener;
    /**
     * Running total of bytes forwarded. It is never reset, so writing the body a second time
     * continues from the earlier total.
     */
    private int bytesWritten;

    /**
     * Leaves the listener null, so progress is only logged.
     */
    public ProgressRequestBody(MultipartBody delegate) {
        this.delegate = delegate;
    }

    public static int getBytesWritten(ProgressRequestBody progressRequestBody) {
        return progressRequestBody.bytesWritten;
    }

    public static int addBytesWritten(ProgressRequestBody progressRequestBody, long bytesWritten) {
        progressRequestBody.bytesWritten += bytesWritten;
        return progressRequestBody.bytesWritten;
    }

    public static ProgressListener getListener(ProgressRequestBody progressRequestBody) {
        return progressRequestBody.listener;
    }

    public ProgressRequestBody(MultipartBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return delegate.contentType();
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        Log.e("TAG", "监听");
        // Read once before any bytes move. OkHttp gives -1 when a part's length is unknown.
        final long totalBytes = contentLength();

        //包装完成的BufferedSink
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counted before forwarding. A 20000-byte body sent as chunks of 8192, 8192 and
                // 3616 gives the listener 8192, 16384, then 20000.
                addBytesWritten(ProgressRequestBody.this, byteCount);
                if (getListener(ProgressRequestBody.this) != null) {
                    getListener(ProgressRequestBody.this).onProgress(totalBytes, getBytesWritten(ProgressRequestBody.this));
                }
                Log.e("TAG", totalBytes + " : " + getBytesWritten(ProgressRequestBody.this));
                super.write(source, byteCount);
            }
        });
        //调用实际待包装请求体的writeTo()方法，然后调用flush()方法
        delegate.writeTo(bufferedSink);
        // The buffer keeps the tail of the body until flushed, so without this the last chunk
        // would be neither sent nor counted.
        bufferedSink.flush();
    }
}
