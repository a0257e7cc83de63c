// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Images are kept at the sender's local path; each image of the list (origin, thumb, large) points at that file. */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0, V2TIM_IMAGE_TYPE_THUMB = 1, V2TIM_IMAGE_TYPE_LARGE = 2;
    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
        int w = 0, h = 0;
        try {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, o);
            w = Math.max(o.outWidth, 0);
            h = Math.max(o.outHeight, 0);
        } catch (Throwable ignored) {
        }
        String uuid = uuid();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++)
            imageList.add(new V2TIMImage(uuid + "_" + type, type, (int) sizeOf(path), w, h, path));
    }

    private V2TIMImageElem(String path, List<V2TIMImage> images) { this.path = path; imageList.addAll(images); }

    public String getPath() { return path; }
    public List<V2TIMImage> getImageList() { return imageList; }
    V2TIMElem copy() { return new V2TIMImageElem(path, imageList); }

    public class V2TIMImage {
        private final String uuid, url;
        private final int type, size, width, height;
        V2TIMImage(String uuid, int type, int size, int width, int height, String url) {
            this.uuid = uuid; this.type = type; this.size = size; this.width = width; this.height = height; this.url = url;
        }
        public String getUUID() { return uuid; }
        public int getType() { return type; }
        public int getSize() { return size; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public String getUrl() { return url; }
        public void downloadImage(String path, V2TIMDownloadCallback callback) { download(url, path, callback); }
    }
}
