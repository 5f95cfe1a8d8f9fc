// Stand-in for the app's HTTP server, which can't be had here: the entry point (main, start) and the HTTP plumbing.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP server: answers every endpoint of
 * com.zaldarel.foreigners.net.ForeignersApi on the loopback interface, from the data set in
 * stubs/server/data.json and what the app has posted since it started (kept in memory), and
 * serves the media the data links as tiny placeholder files made here.
 * Start: {@code mvn -B -q compile exec:java -Dexec.mainClass=server.StandInServer [-Dexec.arguments=PORT]}
 * (port 8099 by default, the app's default base URL); tests call {@link #start(int)} with 0.
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 8099;

    interface Handler {
        Object answer(Req req) throws Exception;
    }

    /** An answer other than 200, e.g. 401 when no session cookie names a user. */
    static class Failure extends RuntimeException {
        final int status;
        final Object body;

        Failure(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A request: the path's {placeholders}, the query and form fields, the session. */
    static class Req {
        final Map<String, String> vars;
        final Map<String, String> params = new HashMap<>();
        final String path;
        String session;
        String newSession;

        Req(String path, Map<String, String> vars) {
            this.path = path;
            this.vars = vars;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String v(String key) {
            return vars.get(key);
        }

        int np() {
            try {
                return Integer.parseInt(vars.get("np"));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final HttpServer http;
    final Catalog catalog;
    final Endpoints endpoints;

    private StandInServer(int port, Path data) throws Exception {
        catalog = new Catalog(data);
        endpoints = new Endpoints(catalog);
        endpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port, Paths.get("stubs", "server", "data.json"));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Server stand-in answering at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path such as "word/feed/{tag}/{c}/{c}/{np}.json". */
    void on(String pattern, Handler handler) {
        patterns.add(pattern.split("/"));
        handlers.add(handler);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < path.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{")) {
                String suffix = p.substring(p.indexOf('}') + 1);
                if (!path[i].endsWith(suffix)) {
                    return null;
                }
                vars.put(p.substring(1, p.indexOf('}')), path[i].substring(0, path[i].length() - suffix.length()));
            } else if (!p.equals(path[i])) {
                return null;
            }
        }
        return vars;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "utf-8").replaceAll("^/+|/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("media/")) {
                String name = path.substring("media/".length());
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                        : name.endsWith(".mp4") ? "video/mp4" : "application/zip";
                body = media(name, host);
            } else {
                body = absolute(gson.toJson(dispatch(ex, path)), host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            body = gson.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = gson.toJson(Endpoints.m("code", 0, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(HttpExchange ex, String path) throws Exception {
        String[] segments = path.split("/");
        for (int i = 0; i < patterns.size(); i++) {
            Map<String, String> vars = match(patterns.get(i), segments);
            if (vars == null) {
                continue;
            }
            Req req = new Req(path, vars);
            readForm(ex.getRequestURI().getRawQuery(), req.params);
            try (InputStream in = ex.getRequestBody()) {
                readForm(new String(readAll(in), StandardCharsets.UTF_8), req.params);
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            for (String c : cookies == null ? new String[0] : cookies.split(";\\s*")) {
                if (c.startsWith(Endpoints.SESSION + "=")) {
                    req.session = c.substring(Endpoints.SESSION.length() + 1);
                }
            }
            Object answer;
            synchronized (endpoints) {
                answer = handlers.get(i).answer(req);
            }
            if (req.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", Endpoints.SESSION + "=" + req.newSession + "; Path=/");
            }
            return answer;
        }
        throw new Failure(404, Endpoints.m("code", 0, "message", "no such endpoint: " + path));
    }

    private static void readForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Data links are written as "/media/..."; the answer carries them for the host that asked. */
    private static String absolute(String json, String host) {
        return json.replace("\"/media/", "\"http://" + host + "/media/");
    }

    private byte[] media(String name, String host) throws Exception {
        if (name.endsWith(".png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 16 * 16; i++) {
                image.setRGB(i % 16, i / 16, 0x4A90D9);
            }
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".mp3")) {
            // Five silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, mono, 417 bytes each.
            byte[] frames = new byte[5 * 417];
            for (int i = 0; i < frames.length; i += 417) {
                frames[i] = (byte) 0xFF;
                frames[i + 1] = (byte) 0xFB;
                frames[i + 2] = (byte) 0x90;
                frames[i + 3] = (byte) 0xC0;
            }
            return frames;
        }
        if (name.endsWith(".mp4")) {
            // An ISO media file with a one-second movie header and no tracks.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(512);
            out.writeBytes("isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(1000);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                out.writeInt(v);
            }
            out.write(new byte[24]);
            out.writeInt(1);
            return bytes.toByteArray();
        }
        if (name.matches("book\\d+\\.zip") && catalog.books.containsKey(name.replaceAll("\\D", ""))) {
            // A book's words as the encrypted zip CourseResponsitory downloads and opens.
            String book = name.replaceAll("\\D", "");
            List<Object> words = new ArrayList<>();
            for (String wid : catalog.bookWords.get(book)) {
                words.add(catalog.word(wid));
            }
            File file = File.createTempFile("book", ".zip");
            file.delete();
            ZipParameters params = new ZipParameters();
            params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            params.setEncryptFiles(true);
            params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            params.setPassword(Catalog.zipPassword(book));
            params.setFileNameInZip("book" + book + ".json");
            params.setSourceExternalStream(true);
            new ZipFile(file).addStream(new ByteArrayInputStream(
                    absolute(gson.toJson(words), host).getBytes(StandardCharsets.UTF_8)), params);
            byte[] zip = Files.readAllBytes(file.toPath());
            file.delete();
            return zip;
        }
        throw new Failure(404, Endpoints.m("code", 0, "message", "no such file: " + name));
    }
}
