// Stand-in for the in-house backends (ad config and /track, analytics events, remote config, payment orders,
// customer service), which can't be had here: one small HTTP server on 127.0.0.1. It answers each path from a
// data file (<data dir>/<path>.json, e.g. /order/ad -> order/ad.json; <path>.html for a page) or from a
// handler that a protocol needs (AdBackend, PayBackend, RemoteConfigBackend, CustomerBackend), and records
// every request it receives (method, path, headers, body) in memory and, one JSON object a line, in a record
// file that a run can read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String toString() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("method", method);
            map.put("path", path);
            map.put("query", query == null ? "" : query);
            map.put("headers", headers);
            map.put("body", body);
            return new Gson().toJson(map);
        }
    }

    /** Answers a path whose protocol needs more than a data file. */
    public interface Handler {
        /** Returns the reply body, or null for 404. */
        String reply(Request request) throws Exception;
    }

    private final File dataDir;
    private final File recordFile;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private volatile int downStatus;
    /** Where a line for each request goes, or null. */
    public PrintStream log;

    public StandInServer(File dataDir, File recordFile) {
        this.dataDir = dataDir;
        this.recordFile = recordFile;
        new AdBackend(this);
        new PayBackend(this);
        new RemoteConfigBackend(this);
        new CustomerBackend(this);
    }

    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 0)), 0);
        server.createContext("/", this::serve);
        server.start();
        if (recordFile != null) {
            recordFile.getParentFile().mkdirs();
        }
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** http://127.0.0.1:port, the base URL that the SDKs' settings point at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** While a status is set (e.g. 503), every request is recorded and answered with it; 0 serves again. */
    public void setDown(int status) {
        downStatus = status;
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, read(exchange.getRequestBody()));
        // a request is answered as the server was when it was recorded
        int down = downStatus;
        record(request);
        int status = 200;
        String body;
        try {
            Handler handler = handlers.get(request.path);
            body = down != 0 ? null : handler != null ? handler.reply(request) : dataFile(request.path);
            if (body == null) status = down != 0 ? down : 404;
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data file for a path (path.json, path.html or path.txt), or null. */
    public String dataFile(String path) throws IOException {
        for (String extension : new String[]{".json", ".html", ".txt"}) {
            File file = new File(dataDir, path.replaceAll("^/+|/+$", "") + extension);
            if (dataDir != null && file.isFile()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return null;
    }

    private synchronized void record(Request request) throws IOException {
        requests.add(request);
        if (log != null) log.println("[server] " + request.method + " " + request.path + " " + request.body);
        if (recordFile != null) {
            try (FileOutputStream out = new FileOutputStream(recordFile, true)) {
                out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
