/*
 * Replacement for the society web service, which has no copy to be had: a small HTTP server on a
 * free loopback port for the launcher and the tests. Its tables live in memory, seeded from
 * data/seed.json; each endpoint (one handler per method name, registered by the *Endpoints classes)
 * does its real work on them. Mail, SMS and flash messages go into the outbox table and the log;
 * nothing leaves the machine.
 */
package societyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SocietyServer {

    /** One web-service method: takes the request body, gives the reply text. */
    public interface Endpoint {
        String handle(JSONObject request) throws Exception;
    }

    public final Db db;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    public SocietyServer() throws IOException {
        db = Db.load(SocietyServer.class.getResourceAsStream("/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        CoreEndpoints.register(this);
        MemberEndpoints.register(this);
        NoticeEndpoints.register(this);
        BroadcastEndpoints.register(this);
        MeetingEndpoints.register(this);
        TicketEndpoints.register(this);
        PurchaseEndpoints.register(this);
    }

    public static SocietyServer start() throws IOException {
        SocietyServer server = new SocietyServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The service address; method names are appended to it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/json/";
    }

    /** Where images and documents are served: a stored path "~/x/y.jpg" is at urlForFiles() + "/x/y.jpg". */
    public String urlForFiles() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files";
    }

    public void on(String method, Endpoint endpoint) {
        endpoints.put(method, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/json/")) {
                String method = path.substring("/json/".length());
                Endpoint endpoint = endpoints.get(method);
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
                System.out.println("[server] " + method + " " + body);
                if (endpoint == null) {
                    status = 404;
                    reply = ("No such method: " + method).getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                    String text;
                    synchronized (db) {
                        text = endpoint.handle(request);
                    }
                    reply = text.getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/files/") && db.files.containsKey(path.substring("/files".length()))) {
                reply = db.files.get(path.substring("/files".length()));
                type = "application/octet-stream";
            } else {
                status = 404;
                reply = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * The reply most callers parse: a JSON array holding the rows' JSON text as one string. The
     * client strips the backslashes and the two characters at each end.
     */
    public static String wrapped(JSONArray rows) {
        return new JSONArray().put(rows.toString()).toString();
    }

    /** A list for the callers that take a bare [] as "nothing"; other lists are wrapped. */
    public static String list(JSONArray rows) {
        return rows.length() == 0 ? "[]" : wrapped(rows);
    }

    /** A request value as text; absent, JSON null and "null" are all "". */
    public static String value(JSONObject request, String key) {
        String value = request.isNull(key) ? "" : request.optString(key).trim();
        return "null".equals(value) ? "" : value;
    }

    /**
     * A file's bytes from FileUtility's Base64 text: images are the JPEG's Base64, other files
     * the Base64 of their Base64.
     */
    public static byte[] fileBytes(String fileName, String base64) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        boolean image = fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith("jpeg")
                || fileName.endsWith("gif");
        return image ? bytes : Base64.getMimeDecoder().decode(bytes);
    }

    /** A single row, wrapped. */
    public static String wrapped(JSONObject row) {
        return wrapped(new JSONArray().put(row));
    }

    /** A reply row from key/value pairs. */
    public static JSONObject row(Object... keysAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }
}
