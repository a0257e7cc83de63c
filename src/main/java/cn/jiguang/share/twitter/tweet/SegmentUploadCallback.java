/*
 * Drives the APPEND phase of a chunked upload: INIT's success supplies the media id, each APPEND
 * success sends the next segment, and after the last one the media is finalized with the outer
 * callback. The sends run synchronously, so each call nests inside the previous one's onSuccess.
 */
package cn.jiguang.share.twitter.tweet;

import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.twitter.ResultCallback;
import cn.jiguang.share.twitter.TwitterAuthConfig;
import cn.jiguang.share.twitter.data.TwitterAuthToken;

import java.util.ArrayList;

// Uploads the segments one after another and finalizes the media after the last one.
final class SegmentUploadCallback implements ResultCallback<String> {
    public final ResultCallback callback;
    public final int segmentCount;
    public final TwitterAuthToken token;
    public final TwitterAuthConfig config;
    public final ArrayList segments;
    /**
     * Index of the next segment to send, advanced before the send so the nested onSuccess sees the
     * following one.
     */
    public int segmentIndex;

    public SegmentUploadCallback(ResultCallback resultCallback, int segmentCount, TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, ArrayList segments) {
        this.callback = resultCallback;
        this.segmentCount = segmentCount;
        this.token = twitterAuthToken;
        this.config = twitterAuthConfig;
        this.segments = segments;
        this.segmentIndex = 0;
    }

    @Override
    public void onSuccess(String mediaId) {
        // Trace with three segments: INIT's success sends 0, then 1, then 2; the fourth success
        // has index 3, so FINALIZE follows.
        if (this.segmentIndex < this.segmentCount) {
            Logger.d("TweetManager", "upload index:" + this.segmentIndex);
            int i = this.segmentIndex;
            this.segmentIndex = i + 1;
            TweetManager.uploadSegment(this.token, this.config, mediaId, this.segments.get(i), i, this);
            return;
        }
        TweetManager.commitMedia(this.token, this.config, mediaId, this.callback);
    }

    @Override
    public void onFailure(Throwable e) {
        this.callback.onFailure(e);
    }
}
