/*
 * Gathers the media ids of several single-image uploads into a shared builder and forwards the
 * joined string once the number of successes equals the number of image paths; each failure is
 * forwarded straight away.
 */
package cn.jiguang.share.twitter.tweet;

import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.twitter.ResultCallback;

// Collects the media ids of all uploaded images and reports them joined by commas when every image is done.
final class ImageUploadCallback implements ResultCallback<String> {
    public final ResultCallback callback;
    public final StringBuilder mediaIds;
    public final String[] imagePaths;
    public int uploadedCount;

    public ImageUploadCallback(ResultCallback resultCallback, StringBuilder mediaIds, String[] imagePaths) {
        this.callback = resultCallback;
        this.mediaIds = mediaIds;
        this.imagePaths = imagePaths;
        this.uploadedCount = 0;
    }

    @Override
    public void onSuccess(String mediaId) {
        // A comma goes only between ids, so ids 11 then 22 give "11,22".
        if (this.mediaIds.length() > 0) {
            this.mediaIds.append(',');
        }
        this.mediaIds.append(mediaId);
        this.uploadedCount++;
        // With three paths the third success forwards the string; with an empty array no upload
        // runs, so nothing is forwarded.
        if (this.uploadedCount == this.imagePaths.length) {
            Logger.dd("TweetManager", "finish upload images, will share");
            this.callback.onSuccess(this.mediaIds.toString());
        }
    }

    @Override
    public void onFailure(Throwable e) {
        this.callback.onFailure(e);
    }
}
