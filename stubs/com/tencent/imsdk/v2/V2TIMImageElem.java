// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Images are kept at the sender's local path; each image of the list (origin, thumb, large) points at that file. */
public class V2TIMImageElem extends V2TIMElem {
    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
        for (int i = 0; i < 3; i++) imageList.add(new V2TIMImage(path));
    }

    private V2TIMImageElem(String path, List<V2TIMImage> images) { this.path = path; imageList.addAll(images); }

    public String getPath() { return path; }
    public List<V2TIMImage> getImageList() { return imageList; }
    V2TIMElem copy() { return new V2TIMImageElem(path, imageList); }

    public class V2TIMImage {
        private final String url;
        V2TIMImage(String url) { this.url = url; }
        public String getUrl() { return url; }
    }
}
