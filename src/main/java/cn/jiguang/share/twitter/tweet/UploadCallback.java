/*
 * Ends an upload by posting the stored status text together with the media id or comma-joined ids
 * it receives, and passes any failure on to the share callback.
 */
package cn.jiguang.share.twitter.tweet;

import cn.jiguang.share.twitter.ResultCallback;
import cn.jiguang.share.twitter.TwitterAuthConfig;
import cn.jiguang.share.twitter.data.TwitterAuthToken;

// Posts the status with the uploaded media ids once the upload has finished.
final class UploadCallback implements ResultCallback<String> {
    public final ResultCallback callback;
    public final TwitterAuthToken token;
    public final TwitterAuthConfig config;
    public final String text;

    public UploadCallback(ResultCallback resultCallback, TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String text) {
        this.callback = resultCallback;
        this.token = twitterAuthToken;
        this.config = twitterAuthConfig;
        this.text = text;
    }

    @Override
    public void onSuccess(String mediaId) {
        // The status response, parsed into a map, goes to the callback given to share, not to this
        // upload callback.
        TweetManager.updateStatus(this.token, this.config, this.text, mediaId, this.callback);
    }

    @Override
    public void onFailure(Throwable e) {
        this.callback.onFailure(e);
    }
}
