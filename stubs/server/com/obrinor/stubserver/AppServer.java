// Stand-in for the app's server, which can't be had: a small working replacement that serves the
// endpoints the app's jobs call, over its own in-memory store. stubs/hosts points every host the
// code names at this machine; this server listens on the ports the URLs use (80 and 443).
package com.obrinor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** What a route gets: the request and the store; it answers with a JSON body (a String) or an Answer. */
    public interface Handler {
        Object handle(Request request, Store store) throws Exception;
    }

    /** A non-JSON answer: a status, a content type and the bytes. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] bytes;

        public Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public final byte[] body;
        public Matcher match;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            this.body = "gzip".equalsIgnoreCase(headers.get("content-encoding")) ? gunzip(body) : body;
        }

        private static byte[] gunzip(byte[] body) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                return readAll(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JsonObject json() {
            String text = text().trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The sign-in code: the AuthCode header, an authCode in the body, or the one in the path. */
        public String authCode() {
            String code = header("AuthCode");
            if (code == null || code.isEmpty()) {
                JsonObject json = json();
                if (json.has("authCode")) {
                    code = json.get("authCode").getAsString();
                }
            }
            if ((code == null || code.isEmpty()) && match != null && match.groupCount() > 0) {
                code = match.group(1);
            }
            return code;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** The app's API, which is answered over https only: it carries sign-in codes, passwords and messages. */
    private static final Pattern API = Pattern.compile("/(commInterface|clientInterface|v3|acmeV2|pic|openScreenAds)(/.*)?");

    private static AppServer running;

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private final List<HttpServer> servers = new ArrayList<>();
    private String address;

    /**
     * Starts the server once for this class loader; later calls give the same one. Each Robolectric
     * sandbox loads its own copy, so every call points the hosts file at this copy's address.
     */
    public static synchronized AppServer start() throws Exception {
        if (running == null) {
            AppServer server = new AppServer();
            Endpoints.register(server);
            server.listen(Integer.getInteger("stubserver.http.port", 80), Integer.getInteger("stubserver.https.port", 443));
            running = server;
        }
        running.pointHostsHere();
        return running;
    }

    public Store store() {
        return store;
    }

    /** Adds a route; the pattern matches the whole path, whatever the host. */
    public AppServer route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
        return this;
    }

    private void listen(int httpPort, int httpsPort) throws Exception {
        // Another build on this machine may hold the ports on 127.0.0.1: take the next loopback
        // address, and point the test JVM's hosts file (a copy in the build directory) at it.
        String keyStore = System.getProperty("stubserver.keystore");
        for (int last = 1; servers.isEmpty(); last++) {
            InetSocketAddress http = new InetSocketAddress("127.0.0." + last, httpPort);
            try {
                servers.add(HttpServer.create(http, 0));
                if (keyStore != null) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(http.getAddress(), httpsPort), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
                    servers.add(https);
                }
            } catch (java.net.BindException e) {
                for (HttpServer server : servers) {
                    server.stop(0);
                }
                servers.clear();
                if (last == 250) {
                    throw e;
                }
            }
            address = "127.0.0." + last;
        }
        for (HttpServer server : servers) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Maps the hosts to this server's address in the test JVM's hosts file (the build's copy). */
    private void pointHostsHere() throws IOException {
        java.nio.file.Path hosts = java.nio.file.Paths.get(System.getProperty("jdk.net.hosts.file", ""));
        if (hosts.getFileName() == null || !hosts.getFileName().toString().equals("stub-hosts")) {
            return;
        }
        String text = new String(java.nio.file.Files.readAllBytes(hosts), StandardCharsets.UTF_8);
        String pointed = text.replaceAll("(?m)^127\\.0\\.0\\.\\d+ ", address + " ");
        if (!pointed.equals(text)) {
            java.nio.file.Files.write(hosts, pointed.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static SSLContext sslContext(String keyStorePath) throws Exception {
        char[] password = System.getProperty("stubserver.keystore.password", "stubserver").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange, body);
        int status = 200;
        Object answer;
        try {
            Route route = find(request);
            if (route == null) {
                status = 404;
                answer = "{\"code\":404,\"result\":\"no such endpoint: " + request.path + "\"}";
            } else if (!(exchange instanceof HttpsExchange) && API.matcher(request.path).matches()) {
                status = 403;
                answer = "{\"code\":403,\"result\":\"the API is served over https only\"}";
            } else {
                answer = route.handler.handle(request, store);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"result\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        Answer reply = answer instanceof Answer ? (Answer) answer
                : new Answer(status, "application/json; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        byte[] bytes = reply.bytes;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route find(Request request) {
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(request.method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(request.path);
            if (m.matches()) {
                request.match = m;
                return route;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
