/*
 * Stand-in for com.yanzhenjie.kalle.Kalle (Kalle HTTP client), which is not served: only the download
 * entry the update dialog uses, Kalle.Download.get(url)...perform(callback).
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.download.UrlDownload;

public final class Kalle {
    private Kalle() {
    }

    public static final class Download {
        private Download() {
        }

        public static UrlDownload.Api get(String url) {
            return UrlDownload.newApi(url);
        }
    }
}
