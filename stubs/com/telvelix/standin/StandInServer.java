// Stand-in for the carrier's account, plan, service and VPN servers (sign-in and billing services that
// can't be had here): one small HTTP server on a free loopback port, answering from an in-memory state
// loaded from standin-data.json and changed by requests.
package com.telvelix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer
{
    /** One request: method, path, query and form fields, headers, raw body and path groups. */
    public static class Request
    {
        public String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public Matcher match;

        public String param(String name)
        {
            return params.get(name);
        }

        public String header(String name)
        {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public JsonObject json()
        {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A reply: status and body (JSON or text). */
    public static class Reply
    {
        public final int status;
        public final String body;

        public Reply(int status, String body)
        {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonElement json)
        {
            return new Reply(200, json.toString());
        }

        public static Reply error(int status, String error, String description)
        {
            JsonObject o = new JsonObject();
            o.addProperty("error", error);
            o.addProperty("error_description", description);
            return new Reply(status, o.toString());
        }
    }

    public interface Route
    {
        Reply handle(Request request) throws Exception;
    }

    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;
    public final JsonObject state;

    public StandInServer(Reader data)
    {
        state = JsonParser.parseReader(data).getAsJsonObject();
        PlanApi.register(this);
        AccountApi.register(this);
        BillingApi.register(this);
        ServicesApi.register(this);
        VpnApi.register(this);
        OverviewApi.register(this);
    }

    /** The server with its state loaded from the demo data file. */
    public static StandInServer withDemoData() throws IOException
    {
        try (Reader r = demoData())
        {
            return new StandInServer(r);
        }
    }

    private static Reader demoData() throws IOException
    {
        return new InputStreamReader(new java.io.FileInputStream("stubs/standin-data.json"), StandardCharsets.UTF_8);
    }

    /** Puts the state back to the demo data file's and forgets the requests served. */
    public void reset() throws IOException
    {
        try (Reader r = demoData())
        {
            JsonObject fresh = JsonParser.parseReader(r).getAsJsonObject();
            synchronized (state)
            {
                for (String k : new ArrayList<>(state.keySet()))
                    state.remove(k);
                for (Map.Entry<String, JsonElement> e : fresh.entrySet())
                    state.add(e.getKey(), e.getValue());
            }
        }
        synchronized (this)
        {
            log.clear();
        }
    }

    /** Adds a route for any method on paths matching the regular expression. */
    public void route(String pathRegex, Route route)
    {
        routes.put(Pattern.compile(pathRegex), route);
    }

    /** Paths of the requests served so far, as "METHOD path". */
    public synchronized List<String> requests()
    {
        return new ArrayList<>(log);
    }

    public String start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        return baseUrl();
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException
    {
        Reply reply;
        try
        {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.headers = ex.getRequestHeaders();
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery(), req.params);
            String type = req.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parse(req.body, req.params);
            synchronized (this)
            {
                log.add(req.method + " " + req.path);
            }
            reply = Reply.error(404, "not_found", req.path);
            for (Map.Entry<Pattern, Route> e : routes.entrySet())
            {
                Matcher m = e.getKey().matcher(req.path);
                if (m.matches())
                {
                    req.match = m;
                    synchronized (state)
                    {
                        reply = e.getValue().handle(req);
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
            reply = Reply.error(500, "server_error", String.valueOf(e));
        }
        byte[] out = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into)
    {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&"))
        {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** Runs the server until the process ends. */
    public static void main(String[] args) throws IOException
    {
        System.out.println(withDemoData().start());
    }
}
