/*
 * Collects the parameters of a share request and packs them into an Intent of extras. A
 * ShareDelegate, when present, writes its own extras first and supplies the share type and its own
 * argument check. This class then adds a fixed set of common keys on top. checkAuth checks that
 * auth is set and then defers to the delegate, while buildIntent fills in the app name and the
 * caller's package as it builds.
 */
package cn.jiguang.share.jchatpro.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.Logger;

/**
 * 分享的参数。
 *
 */
public class ShareParams {
	/**
	 * Seconds since the epoch at construction, sent as "rid"; e.g. 1,700,000,000,999 ms gives
	 * 1,700,000,000, so instances made within the same second carry the same id.
	 */
	private long requestId;
	private ShareDelegate delegate;
	/**
	 * Set only by buildIntent, from the package of the context passed in.
	 */
	private String requestCallbackPkgName;
	
	/**
	 * Must be non-empty for checkAuth to pass; buildIntent sends it under "auth" whatever its
	 * value.
	 */
	public String auth;
	public String pkgNameOnClick;
	public String classNameOnClick;
	public String extraOnClick;
	public String callbackUrlOnFail;
	public String appName; // 默认为调用者的appName 
	public String appUrlOnClick;
	
	public ShareParams(ShareDelegate delegate) {
		this.delegate = delegate;
		this.requestId = System.currentTimeMillis()/1000;
	}
	
    public Intent buildIntent(Context context) {
    	Intent intent = new Intent();
    	// Stays 0 when there is no delegate.
    	int shareType = 0;
        if (delegate != null) {
            // Delegate extras go in first, so if the delegate uses a key name that also appears
            // below, the common value overwrites it.
            delegate.writeToIntent(intent);
            shareType = delegate.getShareType();
        }
        
        intent.putExtra("version", 1);
        intent.putExtra("rid", requestId);
        intent.putExtra("auth", auth);
        intent.putExtra("share_type", shareType);
        
        // Optional keys are added only when non-empty, so a receiver sees them as absent rather
        // than as an empty string.
        if (!TextUtils.isEmpty(pkgNameOnClick)) {
            intent.putExtra("pkg_name_onclick", pkgNameOnClick);
        }
        
        if (!TextUtils.isEmpty(classNameOnClick)) {
            intent.putExtra("class_name_onclick", classNameOnClick);
        }
        
        if (!TextUtils.isEmpty(extraOnClick)) {
            intent.putExtra("extra_onclick", extraOnClick);
        }
        
        if (!TextUtils.isEmpty(callbackUrlOnFail)) {
            intent.putExtra("callback_url_onfail", callbackUrlOnFail);
        }
        
        if (!TextUtils.isEmpty(appUrlOnClick)) {
            intent.putExtra("app_url_onclick", appUrlOnClick);
        }
        
        if (TextUtils.isEmpty(appName)) {
            // 未设置，就用应用的name.
            appName = DeviceInfo.getInstance().getAppname();
        }
        // The fallback name is written back into appName, so later calls and readers of the field
        // see the filled value.
        intent.putExtra("app_name", appName);
        
        requestCallbackPkgName = context.getPackageName();
        intent.putExtra("request_callback_pkg_name", requestCallbackPkgName);

        Logger.d("JCMessage","intent data:" + intent);
        // Logs each extra one per line; this has no effect on the returned Intent.
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Logger.dd("Bundle Content", "Key=" + key + ", content=" + bundle.get(key));
			}
		}

		return intent;
	}
	
    public ErrorCodeEnum checkAuth() {
        // auth is checked before the delegate, so a missing auth fails with SHARE_FAIL even when
        // the delegate's own arguments are valid.
        if (TextUtils.isEmpty(auth)) {
            Logger.ee("JCMessage", "miss arg auth.");
            return ErrorCodeEnum.SHARE_FAIL;
        }
        
        if (delegate != null) {
            return delegate.checkArgs();
        } else {
            // With no delegate, only auth is required.
            return ErrorCodeEnum.OK;
        }
    }
}
