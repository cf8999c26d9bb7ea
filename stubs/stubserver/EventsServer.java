/*
 * Stand-in for the app's events server (Constants.url), which cannot be had here. It serves the
 * countries, cities, categories and events of a JSON data file (stubs/events-data.json unless
 * another is given), all events at /events/ (the app's byMonthUrl) and one at /events/ID, filters
 * events as the app's QueryBuilder asks, and keeps suggested events in memory. Run in-process by the tests and by AppStart, or on its own:
 *   java -cp ... stubserver.EventsServer [data-file] [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventsServer {

    private final JSONObject data;
    private final JSONArray events;
    private int nextId = 1;
    private HttpServer server;

    /** The suggestions posted to /newuserevent.json, each with the id it was given. */
    public final List<JSONObject> suggestions = Collections.synchronizedList(new ArrayList<JSONObject>());

    public EventsServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        events = data.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            nextId = Math.max(nextId, events.getJSONObject(i).getInt("id") + 1);
        }
    }

    /** Listens on 127.0.0.1 at the given port, 0 for a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            switch (route) {
                case "GET /countries.json":
                    answer = data.getJSONArray("countries").toString();
                    break;
                case "GET /cities.json":
                    answer = data.getJSONArray("cities").toString();
                    break;
                case "GET /categories.json":
                    answer = data.getJSONArray("categories").toString();
                    break;
                case "GET /events/":
                    answer = events.toString();
                    break;
                case "POST /filter_events":
                    answer = filterEvents(new JSONObject(readBody(exchange))).toString();
                    break;
                case "POST /newuserevent.json":
                    JSONObject body = new JSONObject(readBody(exchange));
                    if (body.has("event")) {
                        status = 201;
                        answer = suggest(body.getJSONObject("event")).toString();
                    } else {
                        status = 422;
                        answer = "{\"error\":\"event is missing\"}";
                    }
                    break;
                default:
                    JSONObject event = route.startsWith("GET /events/") ? findEvent(route.substring(12)) : null;
                    status = event == null ? 404 : 200;
                    answer = event == null ? "{\"error\":\"not found\"}" : event.toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The events whose city and category are among the query's ids, and whose price class (a
     * null price is unknown, zero free, any other paid) the query allows.
     */
    JSONArray filterEvents(JSONObject query) throws JSONException {
        Set<String> cities = ids(query.getJSONArray("cities"));
        Set<String> categories = ids(query.getJSONArray("categories"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (cities.contains(event.get("city_id").toString())
                    && categories.contains(event.get("category").toString())
                    && query.optBoolean(priceClass(event), false)) {
                result.put(event);
            }
        }
        return result;
    }

    /** The event of the given id, or null. */
    private JSONObject findEvent(String id) throws JSONException {
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).get("id").toString().equals(id)) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    private static String priceClass(JSONObject event) throws JSONException {
        if (event.isNull("price")) {
            return "unknown";
        }
        return Double.parseDouble(event.getString("price")) == 0 ? "free" : "paid";
    }

    /** Ids given as numbers or as strings, compared as text. */
    private static Set<String> ids(JSONArray array) throws JSONException {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).get("id").toString());
        }
        return ids;
    }

    private synchronized JSONObject suggest(JSONObject event) throws JSONException {
        event.put("id", nextId++);
        suggestions.add(event);
        return event;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws Exception {
        EventsServer server = new EventsServer(new File(args.length > 0 ? args[0] : "stubs/events-data.json"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Events server at " + server.url());
    }
}
