/*
 * A stand-in for the app's backend, written from the app's calls (MyApi, the request and response
 * classes and the screens that read the answers). The real backend is not available. It keeps all
 * state in memory, starts from the operator data in stubs/server/seed.json, and sends no SMS: the
 * codes it issues are printed on the console and can be read with lastSmsCode.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP side of the stand-in. The API lives under /flzx/p/face/ (every call a POST with query
 * parameters, answered with JSON). Uploaded files are served back under /files/, and the seed's
 * server paths under /res/ (pictures there are drawn on the fly).
 */
public final class BackendServer {

    public static final String API_PATH = "/flzx/p/face/";
    private static final String UPLOAD = "p/AppUploadService.AppUpload";
    private static final String UPLOAD_PART = "upload";
    private static final String[] UPLOAD_FOLDERS = {"header", "attachment", "consultation"};

    private static volatile BackendServer running;

    private static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;
    private final String root;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
    private final AtomicInteger nextFile = new AtomicInteger(1);

    private BackendServer(int port) throws IOException {
        Seed seed = Seed.load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        backend = new Backend(seed, root);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(exchange, 500, Backend.fail("服务器内部错误"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer instance = new BackendServer(port);
            running = instance;
            return instance;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public static BackendServer running() {
        return running;
    }

    public String baseUrl() {
        return root + API_PATH;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code issued for the phone, or null. */
    public String lastSmsCode(String mobile) {
        return backend.lastSmsCode(mobile);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer instance = start(port);
        System.out.println(instance.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith(API_PATH)) {
            // Three of the app's paths end with a space, which arrives as "%20" (decoded here).
            String endpoint = path.substring(API_PATH.length()).trim();
            if (!"POST".equals(method)) {
                sendJson(exchange, 405, Backend.fail("请使用POST请求"));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            // Passwords and SMS codes come in a form body; its fields join the query's.
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, Object> answer;
            if (UPLOAD.equals(endpoint)) {
                answer = upload(exchange.getRequestHeaders(), query, body);
            } else {
                answer = backend.call(endpoint, new Backend.Query(query));
            }
            if (answer == null) {
                sendJson(exchange, 404, Backend.fail("接口不存在"));
            } else {
                sendJson(exchange, 200, answer);
            }
        } else if (path.startsWith("/files/") && isGet(method)) {
            StoredFile file = files.get(path.substring("/files/".length()));
            if (file == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, file.contentType, file.bytes);
            }
        } else if (path.startsWith("/res/") && isGet(method) && path.toLowerCase().endsWith(".png")) {
            send(exchange, 200, "image/png", picture(path));
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean isGet(String method) {
        return "GET".equals(method) || "HEAD".equals(method);
    }

    // ---------------------------------------------------------------- upload

    private Map<String, Object> upload(Headers headers, Map<String, String> query, byte[] body) {
        if (!backend.knowsUser(query.get("pUnid"))) {
            return Backend.fail("请先登录");
        }
        // The type (FileUploadRequest's 0 header, 1 attachment, 2 consultation) picks the folder.
        int type = new Backend.Query(query).integer("type", -1);
        if (type < 0 || type >= UPLOAD_FOLDERS.length) {
            return Backend.fail("上传失败：文件类型不正确");
        }
        String boundary = boundary(headers.getFirst("Content-Type"));
        if (boundary == null) {
            return Backend.fail("上传失败：请求不是multipart格式");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || next < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (UPLOAD_PART.equals(headerParam(partHeaders, "name"))) {
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                if (content.length == 0) {
                    return Backend.fail("上传失败：文件为空");
                }
                String id = UPLOAD_FOLDERS[type] + "/" + nextFile.getAndIncrement() + extension(headerParam(partHeaders, "filename"));
                files.put(id, new StoredFile(content, contentType(partHeaders)));
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("result", "1");
                answer.put("imgUrl", root + "/files/" + id);
                return answer;
            }
            start = next + 2;
        }
        return Backend.fail("上传失败：没有收到文件");
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String trimmed = part.trim();
            if (trimmed.toLowerCase().startsWith("boundary=")) {
                return unquote(trimmed.substring("boundary=".length()));
            }
        }
        return null;
    }

    /** A parameter of the part's Content-Disposition header, e.g. name or filename. */
    private static String headerParam(String partHeaders, String name) {
        for (String line : partHeaders.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String part : line.split(";")) {
                    String trimmed = part.trim();
                    if (trimmed.startsWith(name + "=")) {
                        return unquote(trimmed.substring(name.length() + 1));
                    }
                }
            }
        }
        return null;
    }

    private static String contentType(String partHeaders) {
        for (String line : partHeaders.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring("content-type:".length()).trim();
            }
        }
        return "application/octet-stream";
    }

    private static String extension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot);
        return extension.matches("\\.[A-Za-z0-9]{1,8}") ? extension.toLowerCase() : "";
    }

    private static String unquote(String value) {
        String trimmed = value.trim();
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- pictures for seed paths

    /** A plain picture whose colour follows the path, standing in for the operator's images. */
    private static byte[] picture(String path) throws IOException {
        int colour = path.hashCode() & 0xffffff | 0x404040;
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? colour : colour & 0xdfdfdf);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            values.put(name, value);
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
