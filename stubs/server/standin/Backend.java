// Backend stand-in for the courier app (a server that can't be had here): its REST routes over in-memory state seeded from seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Serves the app's routes under "/" on 127.0.0.1. Each route is one method of this class, registered
 * in {@link #routes()}; all of them read and change the same state, a copy of seed.json held as
 * JSON objects (top-level arrays such as "users" or "packages") plus the open sessions.
 */
public class Backend {

    /** Header that carries the session token, sent on every request (empty when logged out). */
    static final String TOKEN_HEADER = "Authorization-Token";

    /** Package statusCodes that keep a package in its driver's car. */
    static final List<String> IN_CAR_STATUSES = List.of("SCANNED_BY_DRIVER_AND_IN_CAR", "POSTPONED_DELIVERY", "RETURNED_BY_RECIPIENT");

    /** The work of one route: answers with an object sent as JSON, or null for 204 No Content. */
    interface Action {
        Object run(Request request) throws ApiError;
    }

    /** A non-2xx answer; its body always carries an "error" field. */
    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One incoming call: path parameters, query, body and, past the token check, the user. */
    static class Request {
        final HttpExchange exchange;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final String bodyText;
        JsonObject user;
        String token;

        Request(HttpExchange exchange, String bodyText) {
            this.exchange = exchange;
            this.bodyText = bodyText;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON body as an object; an empty body reads as {}. */
        JsonObject body() throws ApiError {
            if (bodyText.trim().isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement element = new JsonParser().parse(bodyText);
                if (!element.isJsonObject()) {
                    throw new ApiError(400, "the body must be a JSON object");
                }
                return element.getAsJsonObject();
            } catch (JsonSyntaxException e) {
                throw new ApiError(400, "malformed JSON body");
            }
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean needsToken;
        final Action action;
        final int staticSegments;

        Route(String method, String path, boolean needsToken, Action action) {
            this.method = method;
            this.segments = path.split("/");
            this.needsToken = needsToken;
            this.action = action;
            int count = 0;
            for (String segment : segments) {
                if (!segment.startsWith("{")) {
                    count++;
                }
            }
            this.staticSegments = count;
        }

        /** Fills the path parameters and answers true when the path fits this route. */
        boolean matches(String[] parts, Map<String, String> params) {
            if (parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject db;
    private final Map<String, Long> sessions = new HashMap<>();
    private HttpServer server;

    Backend(JsonObject seed) {
        this.db = seed;
        routes();
    }

    /** Registers every route; each later route is one more line here and one more method below. */
    private void routes() {
        route("POST", "api/auth/user/mobile-login", false, this::login);
        route("DELETE", "api/auth/user/logout", true, this::logout);
        route("GET", "api/driver/company-configurations", true, this::companyConfiguration);
        route("GET", "api/driver/pickups/is-supported", true, this::pickupSupported);
        // in-car packages and delivery
        route("GET", "api/driver/packages/{id}/notes", true, this::packageNotes);
        route("PUT", "api/driver/packages/{id}/notes", true, this::addPackageNote);
    }

    private void route(String method, String path, boolean needsToken, Action action) {
        routes.add(new Route(method, path, needsToken, action));
    }

    // ---------------------------------------------------------------- routes

    /** L1: checks business name, email (or phone) and password; opens a session and records the device. */
    private Object login(Request request) throws ApiError {
        JsonObject body = request.body();
        String businessName = text(body, "businessName").trim();
        String email = text(body, "email").trim();
        String password = text(body, "password");
        if (businessName.isEmpty() || email.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "business name, email and password are required");
        }
        JsonObject company = first("companies", c -> text(c, "businessName").equalsIgnoreCase(businessName));
        if (company == null) {
            throw new ApiError(400, "unknown business name");
        }
        JsonObject user = first("users", u -> number(u, "companyId") == id(company)
                && (text(u, "email").equalsIgnoreCase(email) || text(u, "phone").equals(email)));
        if (user == null || !text(user, "password").equals(password)) {
            throw new ApiError(400, "wrong email or password");
        }
        String token = newToken();
        sessions.put(token, id(user));
        JsonObject answer = new JsonObject();
        answer.addProperty("authToken", token);
        answer.add("user", userView(user));
        answer.add("device", recordDevice(user, body.get("device"), request.header("User-Agent")));
        return answer;
    }

    /** L6: closes the session of the token sent. */
    private Object logout(Request request) {
        sessions.remove(request.token);
        return null;
    }

    /** L5: the configuration of the user's company. */
    private Object companyConfiguration(Request request) throws ApiError {
        return companyOf(request.user).getAsJsonObject("configuration").deepCopy();
    }

    /** L7: whether the user's company takes pickups from stores. */
    private Object pickupSupported(Request request) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("isPickupSupported", bool(companyOf(request.user), "isPickupSupported"));
        return answer;
    }

    // ---------------------------------------------------------------- in-car packages and delivery routes

    /** P49: the notes added to one of the driver's packages, oldest first. */
    private Object packageNotes(Request request) throws ApiError {
        long packageId = id(driverPackage(request));
        JsonArray notes = new JsonArray();
        for (JsonObject note : all("packageNotes", n -> number(n, "packageId") == packageId)) {
            notes.add(text(note, "note"));
        }
        return notes;
    }

    /** P35: adds a note to one of the driver's packages. */
    private Object addPackageNote(Request request) throws ApiError {
        JsonObject pkg = driverPackage(request);
        String text = text(request.body(), "note").trim();
        if (text.isEmpty()) {
            throw new ApiError(400, "the note is empty");
        }
        JsonObject note = new JsonObject();
        note.addProperty("id", nextId("packageNotes"));
        note.addProperty("packageId", id(pkg));
        note.addProperty("note", text);
        note.addProperty("createdDate", date(new Date()));
        table("packageNotes").add(note);
        return note;
    }

    /** The package of the path's {id}, when it is the calling driver's. */
    JsonObject driverPackage(Request request) throws ApiError {
        JsonObject pkg = byId("packages", Long.parseLong(request.path.get("id")));
        if (pkg == null || number(pkg, "driverId") != id(request.user)) {
            throw new ApiError(400, "invalid package id or not yours");
        }
        return pkg;
    }

    // ---------------------------------------------------------------- views and state helpers

    /** The user as the app reads it: no password, the company's configuration flags, name and vehicle. */
    JsonObject userView(JsonObject user) throws ApiError {
        JsonObject view = user.deepCopy();
        view.remove("password");
        for (Map.Entry<String, JsonElement> flag : companyOf(user).getAsJsonObject("configuration").entrySet()) {
            view.add(flag.getKey(), flag.getValue().deepCopy());
        }
        view.addProperty("name", text(user, "firstName") + " " + text(user, "lastName"));
        JsonObject vehicle = first("vehicles", v -> number(v, "driverId") == id(user));
        if (vehicle != null) {
            view.add("vehicle", vehicleView(vehicle));
        }
        return view;
    }

    /** A vehicle with noOfPkgs counted from the packages in its driver's car. */
    JsonObject vehicleView(JsonObject vehicle) {
        JsonObject view = vehicle.deepCopy();
        long driverId = number(vehicle, "driverId");
        view.addProperty("noOfPkgs", all("packages", p -> isInCar(p, driverId)).size());
        return view;
    }

    /** True when the package is in the given driver's car (returned ones stay there until handed over). */
    static boolean isInCar(JsonObject pkg, long driverId) {
        return number(pkg, "driverId") == driverId
                && IN_CAR_STATUSES.contains(text(pkg, "statusCode"))
                && !bool(pkg, "returnedToSender");
    }

    /** Stores the device sent at login (or updates the one with the same UUID) for that user. */
    private JsonObject recordDevice(JsonObject user, JsonElement sent, String userAgent) {
        JsonObject device = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        String uuid = text(device, "UUID");
        JsonObject known = uuid.isEmpty() ? null
                : first("devices", d -> number(d, "userId") == id(user) && text(d, "UUID").equals(uuid));
        if (known == null) {
            known = new JsonObject();
            known.addProperty("id", nextId("devices"));
            known.addProperty("createdDate", date(new Date()));
            db.getAsJsonArray("devices").add(known);
        }
        for (Map.Entry<String, JsonElement> field : device.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("createdDate")) {
                known.add(field.getKey(), field.getValue());
            }
        }
        known.addProperty("userId", id(user));
        if (!known.has("operatingSystem")) {
            known.addProperty("operatingSystem", "ANDROID");
        }
        if (!known.has("userAgent") && userAgent != null) {
            known.addProperty("userAgent", userAgent);
        }
        return known.deepCopy();
    }

    JsonObject companyOf(JsonObject user) throws ApiError {
        JsonObject company = byId("companies", number(user, "companyId"));
        if (company == null) {
            throw new ApiError(404, "company not found");
        }
        return company;
    }

    /** The array of one kind of record, created empty when the seed has none. */
    JsonArray table(String kind) {
        if (!db.has(kind)) {
            db.add(kind, new JsonArray());
        }
        return db.getAsJsonArray(kind);
    }

    List<JsonObject> all(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(kind)) {
            if (filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject first(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> found = all(kind, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject byId(String kind, long id) {
        return first(kind, o -> id(o) == id);
    }

    long nextId(String kind) {
        long max = 0;
        for (JsonElement element : table(kind)) {
            max = Math.max(max, id(element.getAsJsonObject()));
        }
        return max + 1;
    }

    static long id(JsonObject o) {
        return number(o, "id");
    }

    static long number(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static String text(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static boolean bool(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** A date in the app's Gson format, "yyyy-MM-dd'T'HH:mm:ss.SSSZ" in UTC (offset +0000). */
    static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** Starts a server on 127.0.0.1 with fresh state from seed.json; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("standin/seed.json is not on the class path");
        }
        JsonObject seed;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        Backend backend = new Backend(seed);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status;
        Object answer;
        try {
            Request request = new Request(exchange, readBody(exchange));
            Route route = find(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request.path);
            if (route == null) {
                throw new ApiError(404, "no route for " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            if (route.needsToken) {
                request.token = request.header(TOKEN_HEADER);
                Long userId = request.token == null ? null : sessions.get(request.token);
                request.user = userId == null ? null : byId("users", userId);
                if (request.user == null) {
                    throw new ApiError(401, "missing or invalid token");
                }
            }
            answer = route.action.run(request);
            status = answer == null ? 204 : 200;
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        System.err.println("standin: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The route for a path; static segments win over {parameters}. */
    private Route find(String method, String path, Map<String, String> params) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        Route best = null;
        for (Route route : routes) {
            Map<String, String> found = new HashMap<>();
            if (route.method.equals(method) && route.matches(parts, found)
                    && (best == null || route.staticSegments > best.staticSegments)) {
                best = route;
                params.clear();
                params.putAll(found);
            }
        }
        return best;
    }

    private static JsonObject error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        body.addProperty("message", message);
        body.addProperty("status", status);
        return body;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in alone: {@code java standin.Backend [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("standin: serving " + backend.url());
    }
}
