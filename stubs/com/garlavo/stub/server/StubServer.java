// Stand-in for the maker's content and PCM services: one small HTTP server on 127.0.0.1 that answers
// the content calls from a data file and keeps real PCM sessions (pid, ttl on the real clock, takeover).
package com.garlavo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    /** Program fields that belong to playback and access, not to the detail. */
    private static final List<String> PRIVATE_FIELDS = Arrays.asList("access", "path", "pcmToken", "duration", "geo");

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> programs = new HashMap<String, JsonObject>();
    private final int ttlSeconds;
    /** Live and taken-over sessions by pid. */
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** The pid that currently holds each token. */
    private final Map<String, String> holders = new HashMap<String, String>();
    private HttpServer server;

    private static class Session {
        final String token;
        long expiresAt;
        boolean takenOver;

        Session(String token) {
            this.token = token;
        }
    }

    public StubServer(File dataFile, int ttlSeconds) throws IOException {
        this.ttlSeconds = ttlSeconds;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject data = gson.fromJson(reader, JsonObject.class);
            for (JsonElement element : data.getAsJsonArray("programs")) {
                JsonObject program = element.getAsJsonObject();
                programs.put(program.get("id").getAsString(), program);
            }
        }
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pcm/", this::handlePcm);
        server.createContext("/service/", this::handleContent);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handlePcm(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> params = readParams(exchange);
        String action = path.length > 2 ? path[2] : "";
        String pid = path.length > 3 ? path[3] : null;
        int status;
        JsonObject body;
        synchronized (this) {
            long now = System.currentTimeMillis();
            Session session = pid == null ? null : sessions.get(pid);
            if (session != null && !session.takenOver && session.expiresAt <= now) {
                // An expired session is over, as if it had been stopped.
                end(pid, session);
                session = null;
            }
            if ("start".equals(action) && pid == null) {
                String token = params.get("token");
                if (token == null || !knownToken(token)) {
                    status = 401;
                    body = answer("unauthorized");
                } else {
                    String old = holders.get(token);
                    if (old != null) {
                        sessions.get(old).takenOver = true;
                    }
                    pid = UUID.randomUUID().toString();
                    session = new Session(token);
                    session.expiresAt = now + ttlSeconds * 1000L;
                    sessions.put(pid, session);
                    holders.put(token, pid);
                    status = 200;
                    body = sessionAnswer(pid);
                }
            } else if (("pulse".equals(action) || "stop".equals(action)) && pid != null) {
                if (session == null) {
                    status = 404;
                    body = answer("notfound");
                } else if (session.takenOver) {
                    sessions.remove(pid);
                    status = 409;
                    body = answer("conflict");
                } else if ("pulse".equals(action)) {
                    session.expiresAt = now + ttlSeconds * 1000L;
                    status = 200;
                    body = sessionAnswer(pid);
                } else {
                    end(pid, session);
                    status = 200;
                    body = answer("success");
                }
            } else {
                status = 404;
                body = answer("notfound");
            }
        }
        send(exchange, status, body);
    }

    private void end(String pid, Session session) {
        sessions.remove(pid);
        if (pid.equals(holders.get(session.token))) {
            holders.remove(session.token);
        }
    }

    private boolean knownToken(String token) {
        for (JsonObject program : programs.values()) {
            if (program.has("pcmToken") && token.equals(program.get("pcmToken").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject sessionAnswer(String pid) {
        JsonObject body = answer("success");
        JsonObject data = new JsonObject();
        data.addProperty("pid", pid);
        data.addProperty("ttl", String.valueOf(ttlSeconds));
        body.add("data", data);
        return body;
    }

    private void handleContent(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath();
        JsonObject program = programs.get(readParams(exchange).get("id"));
        if (!"/service/program".equals(call) && !"/service/publishpoint".equals(call)) {
            send(exchange, 404, answer("notfound"));
        } else if (program == null) {
            send(exchange, 200, answer("notfound"));
        } else if ("/service/program".equals(call)) {
            JsonObject body = answer("success");
            body.add("detail", strings(program, false));
            send(exchange, 200, body);
        } else {
            String access = program.get("access").getAsString();
            JsonObject body = answer(access);
            if ("success".equals(access)) {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"path", "pcmToken", "duration"}) {
                    if (program.has(key)) {
                        data.addProperty(key, program.get(key).getAsString());
                    }
                }
                body.add("data", data);
            } else if ("failedgeo".equals(access)) {
                // Where the caller is: its address, and the region the data file gives the program.
                JsonObject data = program.has("geo") ? strings(program.getAsJsonObject("geo"), true) : new JsonObject();
                data.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                body.add("data", data);
            }
            send(exchange, 200, body);
        }
    }

    /** The object's values as strings, leaving out the playback fields unless all is set. */
    private static JsonObject strings(JsonObject source, boolean all) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            if ((all || !PRIVATE_FIELDS.contains(entry.getKey())) && entry.getValue().isJsonPrimitive()) {
                copy.addProperty(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return copy;
    }

    private static JsonObject answer(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return body;
    }

    /** Query-string parameters, then those of a form-encoded body. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(bytes, StandardCharsets.UTF_8), params);
            }
        }
        return params;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs alone: --port (default 8090), --data (default stubs/programs.json), --ttl seconds (default 300). */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<String, String>();
        options.put("--port", "8090");
        options.put("--data", "stubs/programs.json");
        options.put("--ttl", "300");
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        int ttl = Integer.parseInt(options.get("--ttl"));
        int port = new StubServer(new File(options.get("--data")), ttl).start(Integer.parseInt(options.get("--port")));
        System.out.println("StubServer listening on 127.0.0.1:" + port + " with " + options.get("--data") + ", ttl " + ttl + " s");
    }
}
