// Replacement for OkGo 3.x GetRequest, written from the app's calls: a GET of one URL, handed to
// OkDownload.request(tag, request).
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The okhttp3 request for this GET, with an optional Range start (0 = whole body). */
    public okhttp3.Request generateRequest(long rangeStart) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url).get();
        if (rangeStart > 0) b.header("Range", "bytes=" + rangeStart + "-");
        return b.build();
    }
}
