package com.calrono.www.httpcenter;

import java.util.HashMap;
import java.util.Map;

/**
 * One request as FtHttpConnection sends it. A request filter may change its body, or interrupt it: an
 * interrupted request is not sent and gets no callback.
 */
public class FtRequest {
    private final String url;
    private final FtHttpType httpType;
    private final Map<String, String> headers;
    private String body;
    private boolean interruptHttp;

    public FtRequest(String url, FtHttpType httpType, Map<String, String> headers, String body) {
        this.url = url;
        this.httpType = httpType;
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public FtHttpType getHttpType() {
        return httpType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isInterruptHttp() {
        return interruptHttp;
    }

    public void setInterruptHttp(boolean interruptHttp) {
        this.interruptHttp = interruptHttp;
    }

    @Override
    public String toString() {
        return httpType + " " + url + " headers=" + headers + " body=" + body;
    }
}
