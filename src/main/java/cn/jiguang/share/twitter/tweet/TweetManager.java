/*
 * Posts tweets and uploads their media. share picks a route by content: text alone goes straight
 * to updateStatus, a video is read into chunks and sent through INIT, APPEND and FINALIZE, and an
 * image is sent in one request from a path, a path array or a bitmap. Every upload route ends in
 * an UploadCallback, which posts the status with the media id and returns the parsed response map.
 * HttpManager.httpPost returns its reply directly, so each step's callback runs before the step's
 * method returns.
 */
package cn.jiguang.share.twitter.tweet;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jiguang.share.android.helper.HttpManager;
import cn.jiguang.share.android.net.KVPair;
import cn.jiguang.share.android.utils.BitmapUtil;
import cn.jiguang.share.android.utils.JsonUtil;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.twitter.ResultCallback;
import cn.jiguang.share.twitter.TwitterAuthConfig;
import cn.jiguang.share.twitter.TwitterShareException;
import cn.jiguang.share.twitter.util.Base64Util;
import cn.jiguang.share.twitter.util.MimeTypeUtil;
import cn.jiguang.share.twitter.core.api.ApiRequest;
import cn.jiguang.share.twitter.core.api.MediaApi;
import cn.jiguang.share.twitter.core.api.StatusApi;
import cn.jiguang.share.twitter.core.oauth.OAuthHeaderBuilder;
import cn.jiguang.share.twitter.data.ImageShareContent;
import cn.jiguang.share.twitter.data.ShareContent;
import cn.jiguang.share.twitter.data.ShareContentWrapper;
import cn.jiguang.share.twitter.data.TwitterAuthToken;
import cn.jiguang.share.twitter.data.VideoShareContent;
import cn.jiguang.share.twitter.TwitterClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TweetManager {
    // Media files are split into segments of this many bytes for the chunked upload
    private static final int CHUNKSIZE = 4900000;

    /**
     * Accepts the response only when its JSON has both id_str and created_at; empty text, invalid
     * JSON or a missing key give null, which updateStatus reports as a failure.
     */
    private static HashMap parseStatusResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            Logger.ee("TweetManager", "parse share response content fail. response content is empty.");
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("id_str") && json.has("created_at")) {
                // The map handed to the caller is built by JsonUtil from the raw response text.
                return new JsonUtil().fromJson(response);
            }
        } catch (JSONException e) {
            Logger.ee("TweetManager", "parse share response content fail." + e);
        }
        return null;
    }

    private static void initUpload(TwitterAuthToken shareConfig, TwitterAuthConfig twitterAuthConfig, long toalLength, String mediaType, ResultCallback<String> resultCallback) {
        // INIT sends no media id or data; -1 as the segment index is ignored for this command.
        sendUploadCommand(shareConfig, twitterAuthConfig, "INIT", null, toalLength, mediaType, null, -1, resultCallback);
    }

    /**
     * The upload callback wraps resultCallback and the text, so once media is uploaded the status
     * is posted and its result reaches resultCallback. Text-only shares skip it and post directly.
     */
    public static void share(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, ShareContent shareContent, ResultCallback<HashMap> resultCallback) {
        String msgText = shareContent.getText();
        ResultCallback<String> uploadCallback = new UploadCallback(resultCallback, twitterAuthToken, twitterAuthConfig, msgText);
        if (shareContent instanceof ShareContentWrapper) {
            ShareContent content = ((ShareContentWrapper) shareContent).getMediaContent();
            if (content != null) {
                if (content instanceof VideoShareContent) {
                    Logger.dd("TweetManager", "share video");
                    VideoShareContent videoShareContent = (VideoShareContent) content;
                    uploadFileChunks(twitterAuthToken, twitterAuthConfig, videoShareContent.getVideoPath(), uploadCallback);
                } else if (content instanceof ImageShareContent) {
                    ImageShareContent imageShareContent = (ImageShareContent) content;
                    String imagePath = imageShareContent.getImagePath();
                    String[] imgPathArray = imageShareContent.getImagePaths();
                    Bitmap bitmap = imageShareContent.getBitmap();
                    // A single path wins over the other sources; the bitmap is used only when it
                    // is present and not recycled, otherwise the path array is tried.
                    if (!TextUtils.isEmpty(imagePath)) {
                        Logger.dd("TweetManager", "share image path");
                        uploadMedia(twitterAuthToken, twitterAuthConfig, imagePath, null, uploadCallback);
                    } else if (bitmap == null || bitmap.isRecycled()) {
                        Logger.dd("TweetManager", "share image array");
                        uploadImages(twitterAuthToken, twitterAuthConfig, imgPathArray, uploadCallback);
                    } else {
                        Logger.dd("TweetManager", "share image data");
                        try {
                            // The bitmap's bytes go as base64 in the media_data form field; an
                            // error while converting the bitmap is reported to resultCallback.
                            uploadMedia(twitterAuthToken, twitterAuthConfig, null, Base64Util.encode(BitmapUtil.bitmapToByte(bitmap)), uploadCallback);
                        } catch (Throwable e) {
                            Logger.ee("TweetManager", "process bitmap error:" + e);
                            resultCallback.onFailure(e);
                        }
                    }
                } else {
                    // Media of any other type only logs; no callback is called.
                    Logger.dd("TweetManager", "no use");
                }
            } else {
                // A wrapper without media content posts its text alone; if that text is empty,
                // updateStatus throws out of this method.
                Logger.dd("TweetManager", "share link");
                updateStatus(twitterAuthToken, twitterAuthConfig, msgText, null, resultCallback);
            }
        } else {
            Logger.dd("TweetManager", "share text");
            updateStatus(twitterAuthToken, twitterAuthConfig, msgText, null, resultCallback);
        }
    }

    /**
     * Public entry for the FINALIZE step, used by SegmentUploadCallback after the last segment.
     */
    public static void commitMedia(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaId, ResultCallback resultCallback) {
        finalizeMedia(twitterAuthToken, twitterAuthConfig, mediaId, resultCallback);
    }

    /**
     * Public entry for one APPEND step; SegmentUploadCallback calls it once per segment with an
     * increasing index.
     */
    public static void uploadSegment(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaId, Object segment, int index, ResultCallback resultCallback) {
        appendSegment(twitterAuthToken, twitterAuthConfig, mediaId, segment, index, resultCallback);
    }

    // Sends one step of the chunked media upload: INIT, APPEND or FINALIZE.
    public static void sendUploadCommand(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String command, String mediaId, long totalBytes, String mediaType, Object media, int segmentIndex, ResultCallback<String> resultCallback) {
        if (TextUtils.isEmpty(command) && resultCallback != null) {
            resultCallback.onFailure(new TwitterShareException("miss required para."));
        }
        // All three commands go to the same media endpoint and HTTP method.
        ApiRequest sharePara = MediaApi.getRequest();
        String uploadUrl = sharePara.getUrl();
        Map headers = new HashMap();
        ArrayList<KVPair<String, String>> normalParas = new ArrayList();
        KVPair<String, Object> filePara = null;
        // The headers map is what the Authorization header is built from; INIT and FINALIZE put in
        // it the same fields they send as form parameters.
        headers.put("command", command);
        normalParas.add(new KVPair("command", command));
        // Commands match case-insensitively, and any command other than INIT or FINALIZE is sent
        // as an APPEND.
        if ("INIT".equalsIgnoreCase(command)) {
            headers.put("total_bytes", String.valueOf(totalBytes));
            headers.put("media_type", mediaType);
            normalParas.add(new KVPair("total_bytes", String.valueOf(totalBytes)));
            normalParas.add(new KVPair("media_type", mediaType));
        } else if ("FINALIZE".equalsIgnoreCase(command)) {
            headers.put("media_id", mediaId);
            normalParas.add(new KVPair("media_id", mediaId));
        } else {
            // For APPEND the map is null, so its media_id, segment_index and data fields are not
            // passed to the header builder.
            headers = null;
            normalParas.add(new KVPair("media_id", mediaId));
            filePara = new KVPair("media", media);
            Logger.d("TweetManager", "upload file:" + media + ",index:" + segmentIndex);
            // A negative index is sent as 0, so -1 becomes segment_index=0.
            if (segmentIndex < 0) {
                segmentIndex = 0;
            }
            normalParas.add(new KVPair("segment_index", String.valueOf(segmentIndex)));
        }
        String authStr = new OAuthHeaderBuilder().buildAuthorizationHeader(twitterAuthConfig, twitterAuthToken, null, sharePara.getMethod().name(), uploadUrl, headers);
        ArrayList<KVPair<String, String>> paraHeaders = new ArrayList();
        paraHeaders.add(new KVPair("Authorization", authStr));
        try {
            String result = HttpManager.httpPost(uploadUrl, normalParas, filePara, paraHeaders, TwitterClient.getInstance().getHttpConfig());
            Logger.dd("TweetManager", "upload file succ:" + result);
            if (resultCallback == null) {
                return;
            }
            // APPEND's reply body is not read: success passes on the media id given in. INIT and
            // FINALIZE must return JSON with media_id_string, otherwise the body itself becomes
            // the failure message.
            if ("APPEND".equalsIgnoreCase(command)) {
                resultCallback.onSuccess(mediaId);
            } else if (TextUtils.isEmpty(result)) {
                resultCallback.onFailure(new TwitterShareException("upload file fail."));
            } else {
                String parsedMediaId = parseMediaId(result);
                if (TextUtils.isEmpty(parsedMediaId)) {
                    resultCallback.onFailure(new TwitterShareException(result));
                } else {
                    resultCallback.onSuccess(parsedMediaId);
                }
            }
        } catch (Throwable e) {
            // The callbacks run inside the try, and later steps run inside them, so a throwable
            // from anywhere down the chain lands here and is reported through onFailure.
            Logger.e("TweetManager", "upload fail:" + e);
            if (resultCallback != null) {
                resultCallback.onFailure(e);
            }
        }
    }

    /**
     * Posts one status with the text, the media ids or both; each field sent is also put in the
     * map the Authorization header is built from.
     */
    public static void updateStatus(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String text, String mediaId, ResultCallback<HashMap> shareCallback) {
        Logger.d("TweetManager", "share :" + text + ",mediaId:" + mediaId);
        // With both values empty, the method throws an unchecked TwitterShareException to its
        // caller instead of calling the callback.
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(mediaId)) {
            ApiRequest sharePara = StatusApi.getRequest();
            String shareUrl = sharePara.getUrl();
            Map headers = new HashMap();
            ArrayList<KVPair<String, String>> normalParas = new ArrayList();
            if (!TextUtils.isEmpty(text)) {
                headers.put("status", text);
                normalParas.add(new KVPair("status", text));
            }
            if (!TextUtils.isEmpty(mediaId)) {
                headers.put("media_ids", mediaId);
                normalParas.add(new KVPair("media_ids", mediaId));
            }
            String authStr = new OAuthHeaderBuilder().buildAuthorizationHeader(twitterAuthConfig, twitterAuthToken, null, sharePara.getMethod().name(), shareUrl, headers);
            ArrayList<KVPair<String, String>> paraHeaders = new ArrayList();
            paraHeaders.add(new KVPair("Authorization", authStr));
            try {
                String result = HttpManager.httpPost(shareUrl, normalParas, null, paraHeaders, TwitterClient.getInstance().getHttpConfig());
                Logger.d("TweetManager", "updateStatus succ:" + result);
                if (shareCallback == null) {
                    return;
                }
                // A reply missing id_str or created_at counts as a failure even though the request
                // itself returned.
                HashMap map = parseStatusResponse(result);
                if (map == null) {
                    shareCallback.onFailure(new TwitterShareException("parse share response content fail"));
                } else {
                    shareCallback.onSuccess(map);
                }
            } catch (Throwable e) {
                Logger.e("TweetManager", "updateStatus fail:" + e);
                if (shareCallback != null) {
                    shareCallback.onFailure(e);
                }
            }
        } else {
            throw new TwitterShareException("text and mediaId can not be null.");
        }
    }

    /**
     * Checks the list, adds up its size and starts the chunked upload. String entries are file
     * paths that must exist and be readable; byte[] entries count by length; other objects add
     * nothing. The SegmentUploadCallback is given the list and its size, so it sends one APPEND
     * per entry after INIT.
     */
    private static void uploadFiles(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaType, ArrayList fileList, ResultCallback<String> uploadCallback) {
        // A null or empty list fails at once, before any request.
        if (fileList == null || fileList.size() == 0) {
            uploadCallback.onFailure(new TwitterShareException("upload fail, miss upload file."));
            return;
        }
        int count = fileList.size();
        long total = 0;
        for (Object obj : fileList) {
            long tmpLen;
            if (obj instanceof String) {
                File file = new File((String) obj);
                if (!file.exists()) {
                    uploadCallback.onFailure(new TwitterShareException("upload fail, file is not exist."));
                    return;
                } else if (file.canRead()) {
                    tmpLen = file.length();
                    total += tmpLen;
                } else {
                    uploadCallback.onFailure(new TwitterShareException("upload fail, file can not read."));
                    return;
                }
            } else if (obj instanceof byte[]) {
                tmpLen = (long) ((byte[]) obj).length;
                total += tmpLen;
            }
            Logger.d("TweetManager", " total:" + total);
        }
        // Example: chunks of 4,900,000, 4,900,000 and 200,000 bytes give total_bytes 10,000,000
        // and three APPEND calls.
        initUpload(twitterAuthToken, twitterAuthConfig, total, mediaType, new SegmentUploadCallback(uploadCallback, count, twitterAuthToken, twitterAuthConfig, fileList));
    }

    /**
     * Uploads each path in one request of its own, all sharing one ImageUploadCallback and one
     * builder; as the calls run in order, the ids are joined in array order.
     */
    private static void uploadImages(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String[] imgPathArray, ResultCallback<String> resultCallback) {
        StringBuilder result = new StringBuilder();
        ResultCallback imageUploadCallback = new ImageUploadCallback(resultCallback, result, imgPathArray);
        for (String path : imgPathArray) {
            Logger.dd("TweetManager", "upload image:" + path);
            uploadMedia(twitterAuthToken, twitterAuthConfig, path, null, imageUploadCallback);
        }
    }

    /**
     * Reads media_id_string from the upload reply; empty text, invalid JSON or a missing key give
     * null.
     */
    private static String parseMediaId(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("media_id_string")) {
                return json.getString("media_id_string");
            }
        } catch (JSONException e) {
            Logger.ww("TweetManager", "parse upload file fail:" + e);
        }
        return null;
    }

    /**
     * Reads the whole file into byte arrays of at most CHUNKSIZE bytes before any request, because
     * INIT needs the total size; the MIME type comes from the path.
     */
    private static void uploadFileChunks(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaPath, ResultCallback<String> resultCallback) {
        String mimeType = MimeTypeUtil.getMimeType(mediaPath);
        byte[] cache = new byte[CHUNKSIZE];
        try {
            FileInputStream fis = new FileInputStream(mediaPath);
            ArrayList<byte[]> bytesList = new ArrayList();
            while (true) {
                // read may return fewer bytes than asked, so chunk sizes are not fixed; only len
                // bytes are copied, so the last chunk is not padded.
                int len = fis.read(cache, 0, CHUNKSIZE);
                // End of file, where read returns -1, closes the stream and hands the chunks on.
                if (len > 0) {
                    byte[] tmp = new byte[len];
                    System.arraycopy(cache, 0, tmp, 0, len);
                    bytesList.add(tmp);
                } else {
                    fis.close();
                    uploadFiles(twitterAuthToken, twitterAuthConfig, mimeType, bytesList, resultCallback);
                    return;
                }
            }
        } catch (Exception e) {
            // Opening or reading errors, and exceptions escaping uploadFiles, are reported through
            // onFailure.
            e.printStackTrace();
            resultCallback.onFailure(e);
        }
    }

    private static void appendSegment(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaId, Object bytes, int segmentIndex, ResultCallback<String> resultCallback) {
        // APPEND ignores the total size and media type, so 0 and null are passed.
        sendUploadCommand(twitterAuthToken, twitterAuthConfig, "APPEND", mediaId, 0, null, bytes, segmentIndex, resultCallback);
    }

    /**
     * Uploads one image in a single request: a path goes in the file field "media" and leaves the
     * signing map null, while base64 data goes in the media_data form field and is also put in
     * that map.
     */
    public static void uploadMedia(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaPath, String base64MediaData, ResultCallback<String> uploadCallback) {
        ApiRequest sharePara = MediaApi.getRequest();
        String uploadUrl = sharePara.getUrl();
        Map kvPairMap = null;
        KVPair<String, Object> filePara = null;
        ArrayList<KVPair<String, String>> normalParas = null;
        if (!TextUtils.isEmpty(mediaPath)) {
            filePara = new KVPair("media", mediaPath);
        } else {
            normalParas = new ArrayList();
            kvPairMap = new HashMap();
            normalParas.add(new KVPair("media_data", base64MediaData));
            kvPairMap.put("media_data", base64MediaData);
        }
        String authStr = new OAuthHeaderBuilder().buildAuthorizationHeader(twitterAuthConfig, twitterAuthToken, null, sharePara.getMethod().name(), uploadUrl, kvPairMap);
        ArrayList<KVPair<String, String>> paraHeaders = new ArrayList();
        paraHeaders.add(new KVPair("Authorization", authStr));
        try {
            String result = HttpManager.httpPost(uploadUrl, normalParas, filePara, paraHeaders, TwitterClient.getInstance().getHttpConfig());
            Logger.dd("TweetManager", "upload file succ:" + result);
            if (uploadCallback == null) {
                return;
            }
            // An empty reply fails; otherwise media_id_string is taken from it, and a reply
            // without one becomes the failure message.
            if (TextUtils.isEmpty(result)) {
                uploadCallback.onFailure(new TwitterShareException("upload file fail."));
                return;
            }
            String mediaId = parseMediaId(result);
            if (TextUtils.isEmpty(mediaId)) {
                uploadCallback.onFailure(new TwitterShareException(result));
            } else {
                uploadCallback.onSuccess(mediaId);
            }
        } catch (Throwable e) {
            // As in sendUploadCommand, a throwable from the callback chain run inside the try is
            // reported here too.
            Logger.e("TweetManager", "updateStatus fail:" + e);
            if (uploadCallback != null) {
                uploadCallback.onFailure(e);
            }
        }
    }

    private static void finalizeMedia(TwitterAuthToken twitterAuthToken, TwitterAuthConfig twitterAuthConfig, String mediaId, ResultCallback<String> resultCallback) {
        // On success the id parsed from FINALIZE's reply reaches the callback handed over by
        // SegmentUploadCallback, which for shares posts the status.
        sendUploadCommand(twitterAuthToken, twitterAuthConfig, "FINALIZE", mediaId, 0, null, null, -1, resultCallback);
    }
}
