package com.raldelia.jiaoyou.android.base.http;

/**
 * The OkHttp callback ApiRequest hands to enqueue(): onFailure(Call, IOException) and
 * onResponse(Call, Response).
 */
public interface Callback extends okhttp3.Callback {
}
