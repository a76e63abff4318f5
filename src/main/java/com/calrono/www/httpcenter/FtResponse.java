package com.calrono.www.httpcenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One answer: the HTTP status (code; -1 when no answer came), body and headers, the request's transData
 * (ext) and the handle tag of the call that made it.
 */
public class FtResponse {
    private int code;
    private String body;
    private Map<String, List<String>> headers;
    private final String ext;
    private int handleTag;

    public FtResponse(int code, String body, Map<String, List<String>> headers, String ext) {
        this.code = code;
        this.body = body;
        this.headers = headers == null ? new HashMap<String, List<String>>() : headers;
        this.ext = ext;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getExt() {
        return ext;
    }

    public int getHandleTag() {
        return handleTag;
    }

    public void setHandleTag(int handleTag) {
        this.handleTag = handleTag;
    }

    @Override
    public String toString() {
        return "code=" + code + " tag=" + handleTag + " ext=" + ext + " body=" + body;
    }
}
