/*
 * Runs a single HTTP request over HttpURLConnection, with settings made through builder setters
 * that return this. doPost, doGet and httpURLConnectionGet each build an FtRequest, and execute
 * passes it through the filters, retries send, and reports one result to the callback.
 * downLoadFromUrl streams a 200 answer's body into a cache file through CacheFileUtil. Every
 * setter has to be called before doPost or doGet, because those calls read the fields when they
 * build the request.
 */
package com.calrono.www.httpcenter;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection, run on the caller's thread. The request filters see the
 * request first (and may change or interrupt it); the callback then gets the HTTP status (-1 when no
 * answer came after tryCount tries), the request, a non-null response and the request's ext.
 */
public class FtHttpConnection {
    public enum RequestMethod {
        GET, POST
    }

    /** While set, the aspect listener of the request threads is told 502 (a missed request). */
    public static boolean debugMiss;

    private final String url;
    private final String ext;
    private final RequestMethod method;
    /**
     * Both timeouts stay 0 unless set, and HttpURLConnection treats 0 as no timeout.
     */
    private int connectTimeoutMills;
    private int readTimeoutMills;
    /**
     * Zero or a negative value still gives one try, because execute uses Math.max(1, tryCount).
     */
    private int tryCount;
    /**
     * Starts as an empty map, and setHttpHeader ignores null, so the headers passed to FtRequest
     * are never null here.
     */
    private Map<String, String> httpHeader = new HashMap<>();
    private FtHttpType httpType;
    private ArrayList<IFtRequestFilter> requestFilters;
    private boolean isLog;
    private String logTag = "FtHttpConnection";

    private FtHttpConnection(String url, String ext, RequestMethod method) {
        this.url = url;
        this.ext = ext;
        this.method = method;
        // Only the initial value. setHttpType can replace it, and send looks at httpType, never at
        // method.
        this.httpType = method == RequestMethod.GET ? FtHttpType.GET : FtHttpType.POST;
    }

    public static FtHttpConnection getConnection(String url, String ext, RequestMethod method) {
        return new FtHttpConnection(url, ext, method);
    }

    /** A connection for the plain GET and the download. */
    public static FtHttpConnection getConnection() {
        // Its url is null, so only the calls that take a url of their own (httpURLConnectionGet,
        // downLoadFromUrl) use it.
        return new FtHttpConnection(null, null, RequestMethod.GET);
    }

    public FtHttpConnection setConnectTimeoutMills(int connectTimeoutMills) {
        this.connectTimeoutMills = connectTimeoutMills;
        return this;
    }

    public FtHttpConnection setReadTimeoutMills(int readTimeoutMills) {
        this.readTimeoutMills = readTimeoutMills;
        return this;
    }

    public FtHttpConnection setHttpHeader(Map<String, String> httpHeader) {
        if (httpHeader != null) {
            this.httpHeader = httpHeader;
        }
        return this;
    }

    public FtHttpConnection setHttpType(FtHttpType httpType) {
        this.httpType = httpType;
        return this;
    }

    public FtHttpConnection setRequestFilters(ArrayList<IFtRequestFilter> requestFilters) {
        this.requestFilters = requestFilters;
        return this;
    }

    public FtHttpConnection setLogParams(boolean isLog, String logTag) {
        this.isLog = isLog;
        if (logTag != null) {
            this.logTag = logTag;
        }
        return this;
    }

    public FtHttpConnection setTryCount(int tryCount) {
        this.tryCount = tryCount;
        return this;
    }

    public void doPost(JSONObject body, IFtHttpCallBack callBack) {
        // A null body is sent as the empty JSON object "{}".
        execute(new FtRequest(url, httpType, httpHeader, body == null ? "{}" : body.toString()), callBack);
    }

    public void doGet(IFtHttpCallBack callBack) {
        execute(new FtRequest(url, httpType, httpHeader, null), callBack);
    }

    /** A GET of the url with the given headers (or none), outside any FtRetrofit. */
    public void httpURLConnectionGet(String url, IFtHttpCallBack callBack, Map<String, String> headers) {
        // Uses the url and headers given here rather than this connection's url, httpType and
        // httpHeader. A null headers map becomes an empty one in FtRequest.
        execute(new FtRequest(url, FtHttpType.GET, headers, null), callBack);
    }

    private void execute(FtRequest request, IFtHttpCallBack callBack) {
        if (requestFilters != null) {
            for (IFtRequestFilter filter : requestFilters) {
                // Filters run in list order, and each one sees what the previous filter returned.
                // A filter that returns null leaves the current request as it was.
                FtRequest filtered = filter.dealWithRequest(request);
                if (filtered != null) {
                    request = filtered;
                }
            }
        }
        // An interrupted request is neither sent nor reported: the callback is never called.
        if (request.isInterruptHttp()) {
            log("interrupted: " + request);
            return;
        }
        FtResponse response = null;
        // Stops at the first response, and any HTTP status counts as one, errors included. Only an
        // IOException leads to another try. With tryCount 3, two timeouts and then a 500 make
        // three tries, and the 500 goes to the callback.
        for (int attempt = 0; attempt < Math.max(1, tryCount) && response == null; attempt++) {
            try {
                response = send(request);
            } catch (IOException e) {
                log("attempt " + (attempt + 1) + " failed: " + e);
            }
        }
        if (response == null) {
            // After every try failed, the callback still gets a response, with code -1, an empty
            // body, empty headers and the ext.
            response = new FtResponse(-1, "", null, ext);
        }
        log(request + " -> " + response);
        if (callBack != null) {
            // The callback runs on the thread that called doPost or doGet.
            callBack.onResponse(response.getCode(), request, response, ext);
        }
    }

    private FtResponse send(FtRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(connectTimeoutMills);
            connection.setReadTimeout(readTimeoutMills);
            // Any type other than GET is sent as POST.
            connection.setRequestMethod(request.getHttpType() == FtHttpType.GET ? "GET" : "POST");
            // This is set before the map's headers, so a Content-Type entry in the map replaces
            // it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET never writes a body, even when the request has one.
            if (request.getBody() != null && request.getHttpType() != FtHttpType.GET) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which can be null. read turns
            // that case into "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new FtResponse(code, read(in), connection.getHeaderFields(), ext);
        } finally {
            // Disconnects on every path, including when reading throws.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until the stream ends.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }

    /** Saves the url's content as dirPath/fileName; the callback's body is the file's path. */
    public void downLoadFromUrl(DownloadModel model) {
        // These are what the callback gets when the connection itself fails: code -1 and an empty
        // path.
        int code = -1;
        String path = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model.url).openConnection();
            try {
                connection.setConnectTimeout(connectTimeoutMills);
                connection.setReadTimeout(readTimeoutMills);
                code = connection.getResponseCode();
                // Only a 200 is saved. Any other status reaches the callback with its real code
                // and an empty path.
                if (code == HttpURLConnection.HTTP_OK) {
                    path = CacheFileUtil.cacheFile(model.dirPath, model.fileName, connection.getInputStream());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            log("download failed: " + e);
        }
        if (model.callBack != null) {
            // A request is rebuilt here only for the callback, and the path is passed both as the
            // response body and as the ext argument.
            model.callBack.onResponse(code, new FtRequest(model.url, FtHttpType.GET, null, null),
                    new FtResponse(code, path, null, null), path);
        }
    }

    private void log(String msg) {
        if (isLog) {
            Log.i(logTag, msg);
        }
    }

    /**
     * What one download needs. The fields are final and package-private, read only by
     * downLoadFromUrl.
     */
    public static class DownloadModel {
        final String url;
        final String dirPath;
        final String fileName;
        final IFtHttpCallBack callBack;

        public DownloadModel(String url, String dirPath, String fileName, IFtHttpCallBack callBack) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.callBack = callBack;
        }
    }
}
