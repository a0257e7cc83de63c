package cn.jiguang.share.jchatpro.share;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

/**
 * The kind-specific part of a share request (text, image, ...) that ShareParams puts into its
 * Intent and checks.
 */
public interface ShareDelegate {
    /** Puts this share kind's own extras into the request Intent. */
    void writeToIntent(Intent intent);

    /** The share_type extra of the request. */
    int getShareType();

    /** OK when this kind's own arguments are complete, otherwise the failure code. */
    ErrorCodeEnum checkArgs();
}
