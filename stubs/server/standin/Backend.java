// Backend stand-in for the courier app (a server that can't be had here): its REST routes over in-memory state seeded from seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        final byte[] bodyBytes;
        final String bodyText;
        JsonObject user;
        String token;

        Request(HttpExchange exchange, byte[] bodyBytes) {
            this.exchange = exchange;
            this.bodyBytes = bodyBytes;
            this.bodyText = new String(bodyBytes, StandardCharsets.UTF_8);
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
    /** Generated documents (run sheets) by file name, served under files/ without a token. */
    private final Map<String, byte[]> files = new HashMap<>();
    private Headers lastRequestHeaders;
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
        route("GET", "api/driver/packages/in-car", true, this::inCarByVillage);
        route("GET", "api/driver/packages/in-car/by-customers", true, r -> inCarGrouped(r, p -> text(customerOf(p), "businessName")));
        route("GET", "api/driver/packages/in-car/by-receivers", true, r -> inCarGrouped(r, p -> text(p, "receiverName")));
        route("GET", "api/driver/packages/in-car/un-grouped", true, this::inCarUngrouped);
        route("GET", "api/driver/failure-reasons", true, this::failureReasons);
        route("PUT", "api/driver/packages/{id}/return", true, this::returnPackage);
        route("PUT", "api/driver/packages/{id}/postpone", true, this::postponePackage);
        route("PUT", "api/driver/packages/{id}/fail", true, this::failPackage);
        route("PUT", "api/driver/packages/{id}/shipment-type", true, this::changeShipmentType);
        route("POST", "api/driver/cod/request/new", true, this::requestCodChange);
        route("GET", "api/driver/runsheet", true, r -> runSheet(inCar(r.user)));
        route("GET", "api/driver/destination-locations", true, this::destinationLocations);
        route("GET", "api/driver/bundles/{id}/sub", true, this::subBundles);
        route("POST", "api/driver/packages/{id}/signature/upload", true, r -> uploadFor(r, driverPackage(r)));
        route("POST", "api/driver/packages/{id}/delivery-proof/upload-multipart", true, r -> uploadFor(r, driverPackage(r)));
        route("POST", "api/driver/mass-packages/{id}/signature/upload", true, this::uploadMassSignature);
        route("DELETE", "api/driver/image", true, this::deleteUpload);
        route("POST", "api/driver/packages/{id}/pin-code", true, this::sendPinCode);
        route("PUT", "api/driver/packages/{id}/pin-code", true, this::verifyPinCode);
        route("PUT", "api/driver/packages/deliver", true, this::deliverPackage);
        route("GET", "api/driver/add-package/data", true, this::addPackageData);
        route("GET", "api/addresses/mobile/villages", true, this::villagesWithCityAndRegion);
        route("POST", "api/admin/ship/request", true, this::addPackage);
        // driver lists
        route("GET", "api/users/history", true, this::history);
        route("GET", "api/driver/packages", true, this::driverPackagesByStatus);
        route("PUT", "api/driver/packages/archive", true, this::archivePackages);
        route("GET", "api/driver/packages/{id}", true, this::packageById);
        route("GET", "api/driver/packages/{id}/products", true, this::driverPackageProducts);
        route("GET", "api/handler/packages/{id}/products", true, this::handlerPackageProducts);
        route("GET", "api/driver/packages/pending-approval", true, this::packagesNeedApproval);
        route("GET", "api/admin/customers/with-returned", true, this::customersWithReturned);
        route("GET", "api/admin/customers/{customerId}/returned-packages", true, this::customerReturnedPackages);
        route("PUT", "api/driver/customers/{customerId}/returned-packages/deliver-to-sender", true, this::deliverCustomerReturnedToSender);
        route("PUT", "api/admin/packages/deliver-to-sender", true, this::deliverReturnedToSender);
        route("GET", "api/driver/distributor/returned-packages", true, this::distributorReturns);
        route("POST", "api/driver/distributor/returned-packages", true, this::addDistributorReturn);
        route("PUT", "api/driver/distributor/returned-packages/{id}", true, this::editDistributorReturn);
        route("PUT", "api/driver/distributor/returned-packages/{id}/deliver", true, this::deliverDistributorReturn);
        route("GET", "api/driver/customers", true, this::dropdownCustomers);
        route("GET", "api/admin/contents/item", true, this::contentItems);
        // printing
        route("POST", "api/admin/packages/reports", true, this::runSheetReport);
        route("GET", "files/{name}", false, this::file);
        // scanner and check-ins
        route("PUT", "api/driver/packages/pickup", true, this::pickupPackage);
        route("PUT", "api/driver/sub-bundles/pickup", true, this::pickupBundle);
        route("GET", "api/driver/customers/by-qrcode", true, this::customerByQrCode);
        route("POST", "api/driver/customer/{customerId}/draft-packages", true, this::pickupDraftPackages);
        route("POST", "api/driver/attachment", true, this::uploadAttachment);
        route("POST", "api/driver/pickups/upload-image", true, this::uploadBarcodeImage);
        route("GET", "api/driver/hubs/scan", true, this::scanHub);
        route("POST", "api/driver/checkin", true, this::checkIn);
        route("GET", "api/driver/checkins", true, this::checkIns);
        // pickups from stores
        route("GET", "api/driver/pickups", true, this::storePickups);
        route("PUT", "api/driver/pickups/{pickupId}/accept", true, this::acceptStorePickup);
        route("PUT", "api/driver/pickups/{pickupId}/reject", true, this::rejectStorePickup);
        route("PUT", "api/driver/pickups/{pickupId}/scan", true, this::scanStorePickup);
        route("DELETE", "api/driver/pickups/{pickupId}", true, this::finishStorePickup);
        // pickups from customers
        route("GET", "api/driver/customers/pending", true, this::pendingCustomers);
        route("GET", "api/driver/packages/pending", true, this::pendingPackages);
        route("PUT", "api/driver/customers/{id}/accept", true, this::acceptCustomer);
        route("PUT", "api/driver/customers/{id}/reject", true, this::rejectCustomer);
        route("PUT", "api/driver/packages/{id}/accept", true, this::acceptPackage);
        route("PUT", "api/driver/packages/{id}/reject", true, this::rejectPackage);
        route("GET", "api/driver/customers/accepted", true, this::acceptedCustomers);
        route("GET", "api/driver/packages/accepted", true, this::acceptedPackages);
        route("GET", "api/driver/customers/{id}/packages/accepted", true, this::customerAcceptedPackages);
        route("PUT", "api/driver/packages/{id}/check-in", true, this::packageCheckIn);
        route("GET", "api/driver/packages/{id}/content", true, this::packageContent);
        route("PUT", "api/driver/packages/content/{id}", true, this::editPackageContent);
        route("POST", "api/driver/packages/content/{id}/image/upload", true, this::uploadPackageContentImage);
        route("POST", "api/admin/contents/packages/{id}", true, this::addPackageContentFromSupplier);
        route("GET", "api/driver/packages/{id}/pdf-report", true, this::awbReport);
        // driver home
        route("GET", "api/driver/dashboard", true, this::dashboard);
        route("GET", "api/driver/distribution/template", true, this::messageTemplate);
        route("PUT", "api/driver/online", true, this::changeWorkStatus);
        route("POST", "api/geo-services/tracking", true, this::tracking);
        route("GET", "api/users/notifications/unread", true, this::unreadNotifications);
        route("GET", "api/driver/mass-packages/in-car", true, this::inCarMassPackages);
        route("PUT", "api/driver/mass-packages/{massPackageId}/deliver", true, this::deliverMassPackage);
        // account
        route("POST", "api/auth/user/mobile-forgot-password", false, this::forgotPassword);
        route("POST", "api/auth/user/resetPassword", false, this::resetPassword);
        route("PUT", "api/users/change-info", true, this::changeInfo);
        // notifications
        route("GET", "api/users/notifications", true, this::notifications);
        route("DELETE", "api/users/notifications/{id}/delete", true, this::deleteNotification);
        route("PUT", "api/users/notifications/set-as-read", true, this::readAllNotifications);
        route("PUT", "api/users/notifications/{id}/set-as-read", true, this::readNotification);
        route("PUT", "api/users/devices/reset-notification-token", true, this::resetNotificationToken);
        route("PUT", "api/admin/cod/request/{requestId}/confirm", true, this::confirmCodChange);
        // handler (hub) jobs
        route("POST", "api/admin/time-tracking/new", true, this::logWorkTime);
        route("GET", "api/handler/hubs/{hubId}/checked-in-containers", true, this::checkedInContainers);
        route("GET", "api/handler/hubs/{hubId}/packages", true, this::hubPackages);
        route("GET", "api/handler/drivers/verify", true, this::verifyDriver);
        route("GET", "api/handler/drivers/{driverId}/packages", true, this::driverInCarPackages);
        route("PUT", "api/handler/packages/scan-to-unload", true, this::scanToUnload);
        route("PUT", "api/handler/packages/unload", true, this::unloadPackages);
        route("PUT", "api/handler/packages/{packageId}/flag", true, r -> flagPackage(r, true));
        route("PUT", "api/handler/packages/{packageId}/un-flag", true, r -> flagPackage(r, false));
        route("PUT", "api/handler/packages/{packageId}/send-to-management", true, this::sendToManagement);
        route("GET", "api/handler/shelves/scan", true, this::scanShelf);
        route("GET", "api/handler/shelves/{shelfId}/packages/sort", true, this::sortPackageOnShelf);
        route("PUT", "api/handler/shelves/{shelfId}/packages/done-sorting", true, this::doneSorting);
        route("GET", "api/handler/packages/mass", true, this::massPackage);
        route("GET", "api/driver/packages/mass", true, this::massPackage);
        route("GET", "api/handler/hub/location", true, r -> hubRecord(r, "locations", "location"));
        route("GET", "api/handler/hub/bin", true, r -> hubRecord(r, "bins", "bin"));
        route("PUT", "api/handler/hub/locations/{locationId}/bins/sort", true, this::sortBinIntoLocation);
        route("PUT", "api/handler/hub/bins/{binId}/items/sort", true, this::sortItemsIntoBin);
    }

    private void route(String method, String path, boolean needsToken, Action action) {
        routes.add(new Route(method, path, needsToken, action));
    }

    // ---------------------------------------------------------------- routes

    /** Checks business name, email (or phone) and password; opens a session and records the device. */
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

    /** Closes the session of the token sent. */
    private Object logout(Request request) {
        sessions.remove(request.token);
        return null;
    }

    /** The configuration of the user's company. */
    private Object companyConfiguration(Request request) throws ApiError {
        return companyOf(request.user).getAsJsonObject("configuration").deepCopy();
    }

    /** Whether the user's company takes pickups from stores. */
    private Object pickupSupported(Request request) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("isPickupSupported", bool(companyOf(request.user), "isPickupSupported"));
        return answer;
    }

    // ---------------------------------------------------------------- in-car packages and delivery routes

    /** The notes added to one of the driver's packages, oldest first. */
    private Object packageNotes(Request request) throws ApiError {
        long packageId = id(driverPackage(request));
        JsonArray notes = new JsonArray();
        for (JsonObject note : all("packageNotes", n -> number(n, "packageId") == packageId)) {
            notes.add(text(note, "note"));
        }
        return notes;
    }

    /** Adds a note to one of the driver's packages. */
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

    /** The packages in the driver's car (sub-bundles of a bundle still in the car come with it), oldest first. */
    List<JsonObject> inCar(JsonObject driver) {
        return all("packages", p -> isInCar(p, id(driver))
                && !(p.has("bundleId") && isInCar(byId("packages", number(p, "bundleId")), id(driver))));
    }

    /** The in-car packages that pass the in-car-status filter and the search (barcode, invoice or receiver); the routes page their groups. */
    private List<JsonObject> inCarFiltered(Request request) {
        String status = request.query.getOrDefault("in-car-status", "ALL");
        String search = request.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pkg : inCar(request.user)) {
            boolean passes = status.equals("ALL") || (status.equals("COD")
                    ? decimal(pkg, "cod") > 0 || text(pkg, "shipmentType").equals("COD")
                    : text(pkg, "driverPackageStatus").equals(status));
            String searched = (text(pkg, "barcode") + " " + text(pkg, "invoiceNumber") + " " + text(pkg, "receiverName")
                    + " " + text(pkg, "receiverPhone")).toLowerCase(Locale.ROOT);
            if (passes && searched.contains(search)) {
                found.add(pkg);
            }
        }
        return found;
    }

    /** Adds numberOfPackages and codSum of the given packages to an in-car answer. */
    private JsonObject inCarTotals(JsonObject answer, List<JsonObject> packages) {
        double codSum = 0;
        for (JsonObject pkg : packages) {
            codSum += decimal(pkg, "cod");
        }
        answer.addProperty("numberOfPackages", packages.size());
        answer.addProperty("codSum", codSum);
        return answer;
    }

    /** A page of the villages the in-car packages go to, with an entry in the map for every village listed. */
    private Object inCarByVillage(Request request) {
        List<JsonObject> packages = inCarFiltered(request);
        List<JsonObject> villages = new ArrayList<>();
        JsonObject map = new JsonObject();
        for (JsonObject pkg : packages) {
            JsonObject address = pkg.getAsJsonObject("destinationAddress");
            String villageId = String.valueOf(number(address, "villageId"));
            if (!map.has(villageId)) {
                JsonObject village = new JsonObject();
                village.addProperty("id", number(address, "villageId"));
                village.addProperty("name", text(address, "village"));
                village.addProperty("cityId", number(address, "cityId"));
                villages.add(village);
                map.add(villageId, new JsonArray());
            }
            map.getAsJsonArray(villageId).add(packageView(pkg));
        }
        for (JsonObject village : villages) {
            village.addProperty("numberOfPackages", map.getAsJsonArray(text(village, "id")).size());
        }
        JsonObject answer = new JsonObject();
        answer.add("villages", page(villages, request, village -> village));
        answer.add("villageIdToPackagesMap", map);
        return inCarTotals(answer, packages);
    }

    /** A page of the in-car packages' groups under the label the given function reads (vendor or receiver). */
    private Object inCarGrouped(Request request, Function<JsonObject, String> label) {
        List<JsonObject> packages = inCarFiltered(request);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject pkg : packages) {
            groups.computeIfAbsent(label.apply(pkg), l -> new JsonArray()).add(packageView(pkg));
        }
        List<JsonObject> inCarPackages = new ArrayList<>();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject grouped = new JsonObject();
            grouped.addProperty("label", group.getKey());
            grouped.add("pkgs", group.getValue());
            inCarPackages.add(grouped);
        }
        JsonObject answer = new JsonObject();
        answer.add("inCarPackages", page(inCarPackages, request, grouped -> grouped));
        return inCarTotals(answer, packages);
    }

    /** A page of the in-car packages in one list. */
    private Object inCarUngrouped(Request request) {
        List<JsonObject> packages = inCarFiltered(request);
        JsonObject answer = new JsonObject();
        answer.add("pkgs", page(packages, request, this::packageView));
        return inCarTotals(answer, packages);
    }

    private JsonObject customerOf(JsonObject pkg) {
        JsonObject customer = byId("customers", number(pkg, "customerId"));
        return customer == null ? new JsonObject() : customer;
    }

    /** The company's reasons (key to label) for returned, postponed or failed packages, as the one true flag asks. */
    private Object failureReasons(Request request) {
        String type = "true".equals(request.query.get("is-returned")) ? "RETURNED"
                : "true".equals(request.query.get("is-postponed")) ? "POSTPONED" : "FAILED";
        JsonObject reasons = new JsonObject();
        for (JsonObject reason : all("failureReasons", r -> number(r, "companyId") == number(request.user, "companyId")
                && text(r, "type").equals(type))) {
            reasons.addProperty(text(reason, "key"), text(reason, "label"));
        }
        return reasons;
    }

    /** One of the driver's packages that is in the car and, unless it may be so, not returned; else 403 with the message. */
    private JsonObject inCarPackage(Request request, boolean returnedAllowed, String refusal) throws ApiError {
        JsonObject pkg = driverPackage(request);
        if (!isInCar(pkg, id(request.user)) || (!returnedAllowed && text(pkg, "driverPackageStatus").equals("RETURNED"))) {
            throw new ApiError(403, refusal);
        }
        return pkg;
    }

    /** Keeps the note and reason key sent with a status change on the package. */
    private void keepNote(JsonObject pkg, JsonObject body, String what) {
        pkg.addProperty(what + "Note", text(body, "note"));
        pkg.addProperty(what + "NoteKey", text(body, "noteKey"));
    }

    /** The receiver gave the package back; it stays in the car, returned, until handed to a hub or the sender. */
    private Object returnPackage(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, false, "the package is already returned");
        JsonObject body = request.body();
        keepNote(pkg, body, "return");
        pkg.addProperty("isCostPaid", bool(body, "isCostPaid"));
        pkg.addProperty("statusCode", "RETURNED_BY_RECIPIENT");
        pkg.addProperty("driverPackageStatus", "RETURNED");
        return null;
    }

    /** The delivery moves to the date sent (kept as sent). */
    private Object postponePackage(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, false, "only in-car or postponed packages can be postponed");
        JsonObject body = request.body();
        keepNote(pkg, body, "postpone");
        pkg.add("postponedDeliveryDate", body.get("postponedDeliveryDate"));
        pkg.addProperty("statusCode", "POSTPONED_DELIVERY");
        pkg.addProperty("driverPackageStatus", "POSTPONED");
        return null;
    }

    /** A failed delivery attempt; the package stays in the car and its attempts are counted. */
    private Object failPackage(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, false, "only in-car or postponed packages can fail");
        keepNote(pkg, request.body(), "fail");
        pkg.addProperty("driverPackageStatus", "FAILED");
        pkg.addProperty("failuresNumber", number(pkg, "failuresNumber") + 1);
        return null;
    }

    /** REGULAR, COD, SWAP or BRING. */
    private Object changeShipmentType(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, true, "the package is not in the car");
        String type = text(request.body(), "shipmentType");
        if (!List.of("REGULAR", "COD", "SWAP", "BRING").contains(type)) {
            throw new ApiError(400, "unknown shipment type");
        }
        pkg.addProperty("shipmentType", type);
        return null;
    }

    /** Asks the company to change a package's COD; the request waits as PENDING until the user confirms it. */
    private Object requestCodChange(Request request) throws ApiError {
        JsonObject body = request.body();
        request.path.put("id", String.valueOf(number(body, "packageId")));
        JsonObject pkg = inCarPackage(request, false, "the package is not in the car");
        if (!body.has("newCodValue") || decimal(body, "newCodValue") < 0) {
            throw new ApiError(400, "a COD value of 0 or more is required");
        }
        JsonObject change = new JsonObject();
        change.addProperty("id", nextId("codChangeRequests"));
        change.addProperty("packageId", id(pkg));
        change.addProperty("customerId", number(pkg, "customerId"));
        change.addProperty("userId", id(request.user));
        change.add("oldCodValue", pkg.get("cod"));
        change.add("newCodValue", body.get("newCodValue"));
        change.addProperty("status", "PENDING");
        table("codChangeRequests").add(change);
        JsonObject notification = notifyUser(number(pkg, "driverId"), "CHANGE_COD", pkg, "COD change", "تغيير مبلغ التحصيل",
                text(pkg, "barcode") + ": " + text(change, "newCodValue"), text(pkg, "barcode") + ": " + text(change, "newCodValue"));
        notification.addProperty("codRequestId", id(change));
        notification.add("oldCodValue", change.get("oldCodValue"));
        notification.add("newCodValue", change.get("newCodValue"));
        return change;
    }

    /** The destinations of the in-car packages that have a location, nearest first from the start and then from each stop. */
    private Object destinationLocations(Request request) {
        double lat = Double.parseDouble(request.query.getOrDefault("latStart", "0"));
        double lng = Double.parseDouble(request.query.getOrDefault("longStart", "0"));
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject pkg : inCar(request.user)) {
            JsonObject address = pkg.getAsJsonObject("destinationAddress");
            if (decimal(address, "latitude") != 0 || decimal(address, "longitude") != 0) {
                left.add(address);
            }
        }
        JsonArray route = new JsonArray();
        StringBuilder geometry = new StringBuilder();
        while (!left.isEmpty()) {
            JsonObject next = null;
            for (JsonObject address : left) {
                if (next == null || distance(address, lat, lng) < distance(next, lat, lng)) {
                    next = address;
                }
            }
            left.remove(next);
            lat = decimal(next, "latitude");
            lng = decimal(next, "longitude");
            JsonObject point = new JsonObject();
            point.addProperty("lat", lat);
            point.addProperty("lng", lng);
            route.add(point);
            geometry.append(geometry.length() == 0 ? "" : ",").append(lng).append(' ').append(lat);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("geometry", "LINESTRING(" + geometry + ")");
        JsonArray items = new JsonArray();
        if (route.size() > 0) {
            items.add(route);
        }
        answer.add("items", items);
        return answer;
    }

    private static double distance(JsonObject address, double lat, double lng) {
        return Math.hypot(decimal(address, "latitude") - lat, decimal(address, "longitude") - lng);
    }

    /** The sub-bundles of one of the driver's bundles, none scanned yet. */
    private Object subBundles(Request request) throws ApiError {
        JsonObject bundle = driverPackage(request);
        JsonArray data = new JsonArray();
        for (JsonObject sub : all("packages", p -> number(p, "bundleId") == id(bundle))) {
            JsonObject view = packageView(sub);
            view.addProperty("scanned", false);
            view.addProperty("isScanned", false);
            data.add(view);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** Keeps the uploaded signature or proof photo of the package; answers {fileUrl}. */
    private JsonObject uploadFor(Request request, JsonObject pkg) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("fileUrl", storeUpload(request, text(pkg, "barcode")));
        return answer;
    }

    /** The signature of one of the driver's mass (COD) packages, kept on it (its delivery sends none). */
    private Object uploadMassSignature(Request request) throws ApiError {
        JsonObject mass = byId("massPackages", Long.parseLong(request.path.get("id")));
        if (mass == null || number(mass, "driverId") != id(request.user)) {
            throw new ApiError(400, "invalid mass package id or not yours");
        }
        JsonObject answer = uploadFor(request, mass);
        mass.add("signatureUrl", answer.get("fileUrl"));
        return answer;
    }

    /** Deletes a proof photo the driver uploaded, by its url. */
    private Object deleteUpload(Request request) throws ApiError {
        String url = text(request.body(), "url");
        JsonObject upload = first("uploads", u -> text(u, "url").equals(url) && number(u, "userId") == id(request.user));
        if (upload == null) {
            throw new ApiError(404, "no such image");
        }
        table("uploads").remove(upload);
        files.remove(url.substring(url.lastIndexOf('/') + 1));
        return null;
    }

    /** Sends the receiver a new 4-digit delivery PIN (here: the log) and marks it SENT. */
    private Object sendPinCode(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, false, "the package is not in the car");
        String pin = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        pkg.addProperty("pinCode", pin);
        pkg.addProperty("verificationStatus", "SENT");
        System.err.println("standin: SMS to " + text(pkg, "receiverPhone") + ": delivery PIN " + pin);
        return null;
    }

    /** VERIFIED when the PIN sent matches. */
    private Object verifyPinCode(Request request) throws ApiError {
        JsonObject pkg = inCarPackage(request, false, "the package is not in the car");
        if (!text(pkg, "verificationStatus").equals("SENT") || !text(pkg, "pinCode").equals(request.query.get("pinCode"))) {
            throw new ApiError(400, "wrong code");
        }
        pkg.addProperty("verificationStatus", "VERIFIED");
        return null;
    }

    /** Delivers the in-car package with the barcode; a PARTIAL bundle delivers only the sub-bundles sent, the rest stay in the car. */
    private Object deliverPackage(Request request) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "");
        JsonObject pkg = first("packages", p -> text(p, "barcode").equals(barcode) && number(p, "driverId") == id(request.user));
        if (pkg == null) {
            throw new ApiError(404, "wrong barcode");
        }
        request.path.put("id", String.valueOf(id(pkg)));
        inCarPackage(request, false, "the package is not in the car");
        JsonObject rules = companyOf(request.user).getAsJsonObject("configuration");
        boolean pinAsked = bool(rules, "isEnableDeliveryVerificationPinCodeForPkgs")
                || cod(pkg) > decimal(rules, "isEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan");
        if (pinAsked && List.of("NOT_SENT", "SENT").contains(text(pkg, "verificationStatus"))) {
            throw new ApiError(400, "the delivery PIN is not verified");
        }
        JsonObject body = request.body();
        for (String field : List.of("signatureUrl", "deliveryProofUrlList", "paymentType", "latitude", "longitude")) {
            if (body.has(field)) {
                pkg.add(field, body.get(field));
            }
        }
        if (body.has("cod") && bool(pkg, "isDraftPackageWithoutReceiverInfo")) {
            pkg.add("cod", body.get("cod"));
        }
        String type = request.query.getOrDefault("type", "FULL");
        pkg.addProperty("deliveryType", type);
        pkg.addProperty("partialDeliveryNote", request.query.get("note"));
        List<JsonObject> delivered = new ArrayList<>(List.of(pkg));
        for (JsonObject sub : all("packages", p -> number(p, "bundleId") == id(pkg) && isInCar(p, id(request.user)))) {
            if (!type.equals("PARTIAL") || (body.has("subBundlesIds") && body.getAsJsonArray("subBundlesIds").contains(sub.get("id")))) {
                delivered.add(sub);
            }
        }
        for (JsonObject done : delivered) {
            done.addProperty("statusCode", "DELIVERED_TO_RECIPIENT");
            done.remove("driverPackageStatus");
            done.addProperty("deliveryDate", date(new Date()));
        }
        return packageView(pkg);
    }

    /** The choices of one field of the add-package form, filtered by the search and the region or city chosen. */
    private Object addPackageData(Request request) {
        String type = request.query.getOrDefault("type", "");
        long regionId = Long.parseLong(request.query.getOrDefault("regionId", "-1"));
        long cityId = Long.parseLong(request.query.getOrDefault("cityId", "-1"));
        List<JsonObject> items = new ArrayList<>();
        if (type.equals("SHIPMENT_TYPE")) {
            for (String shipmentType : List.of("COD", "REGULAR", "SWAP", "BRING")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", items.size() + 1);
                item.addProperty("name", shipmentType);
                items.add(item);
            }
        } else if (type.equals("CUSTOMER")) {
            for (JsonObject customer : all("customers", c -> number(c, "companyId") == number(request.user, "companyId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id(customer));
                item.addProperty("name", text(customer, "businessName"));
                item.addProperty("phone", text(customer, "phone"));
                items.add(item);
            }
        } else {
            Map<String, String> kinds = Map.of("REGION", "regions", "CITY", "cities", "VILLAGE", "villages", "PARCEL_TYPE", "parcelTypes");
            items = !kinds.containsKey(type) ? items : all(kinds.get(type), o -> (regionId == -1 || number(o, "regionId") == regionId)
                    && (cityId == -1 || number(o, "cityId") == cityId)
                    && (!o.has("companyId") || number(o, "companyId") == number(request.user, "companyId")));
        }
        String search = request.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        items.removeIf(item -> !text(item, "name").toLowerCase(Locale.ROOT).contains(search));
        return page(items, request, item -> item);
    }

    /** Villages matching the search, each with its city and region. */
    private Object villagesWithCityAndRegion(Request request) {
        String search = request.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        return page(all("villages", v -> text(v, "name").toLowerCase(Locale.ROOT).contains(search)), request, village -> {
            JsonObject city = byId("cities", number(village, "cityId"));
            JsonObject named = new JsonObject();
            named.add("region", byId("regions", number(city, "regionId")).deepCopy());
            named.add("city", city.deepCopy());
            named.add("village", village.deepCopy());
            return named;
        });
    }

    /** A new package of one of the company's customers, put straight into the creating driver's car with a new barcode. */
    private Object addPackage(Request request) throws ApiError {
        JsonObject body = request.body();
        JsonObject sent = body.has("pkg") ? body.getAsJsonObject("pkg") : new JsonObject();
        JsonObject address = body.has("destinationAddress") ? body.getAsJsonObject("destinationAddress") : new JsonObject();
        JsonObject customer = byId("customers", number(sent, "customerId"));
        JsonObject village = byId("villages", number(address, "villageId"));
        if (customer == null || number(customer, "companyId") != number(request.user, "companyId") || village == null
                || text(sent, "receiverFirstName").trim().isEmpty() || text(sent, "receiverPhone").trim().isEmpty()) {
            throw new ApiError(400, "customer, receiver name and phone and destination village are required");
        }
        JsonObject pkg = new JsonObject();
        long id = nextId("packages");
        pkg.addProperty("id", id);
        pkg.addProperty("barcode", "PKG-" + id);
        for (String field : List.of("customerId", "invoiceNumber", "shipmentType", "cod", "quantity", "parcelTypeId", "notes", "receiverPhone")) {
            if (sent.has(field)) {
                pkg.add(field, sent.get(field));
            }
        }
        pkg.addProperty("receiverName", text(sent, "receiverFirstName"));
        pkg.addProperty("driverId", id(request.user));
        pkg.addProperty("statusCode", "SCANNED_BY_DRIVER_AND_IN_CAR");
        pkg.addProperty("driverPackageStatus", "TO_DELIVER");
        pkg.addProperty("bundle", false);
        for (String size : List.of("weight", "width", "height", "depth")) {
            pkg.addProperty(size, 0.0);
        }
        JsonObject destination = address.deepCopy();
        destination.addProperty("village", text(village, "name"));
        destination.addProperty("city", text(byId("cities", number(village, "cityId")), "name"));
        destination.addProperty("latitude", 0.0);
        destination.addProperty("longitude", 0.0);
        pkg.add("destinationAddress", destination);
        pkg.addProperty("createdDate", date(new Date()));
        table("packages").add(pkg);
        return packageView(pkg);
    }

    // ---------------------------------------------------------------- driver lists routes

    /** The user's scan history, newest first, paged. */
    private Object history(Request request) {
        List<JsonObject> items = all("history", h -> number(h, "userId") == id(request.user));
        items.sort((a, b) -> text(b, "createdDate").compareTo(text(a, "createdDate")));
        return page(items, request, JsonObject::deepCopy);
    }

    /** Records one action on a package in the user's history (the scanning routes call it). */
    void recordHistory(JsonObject user, JsonObject pkg, String note) {
        JsonObject item = new JsonObject();
        item.addProperty("id", nextId("history"));
        item.addProperty("userId", id(user));
        item.addProperty("packageId", id(pkg));
        item.addProperty("barcode", text(pkg, "barcode"));
        item.addProperty("note", note);
        item.addProperty("createdDate", date(new Date()));
        table("history").add(item);
    }

    /** The driver's packages of one tab; delivered ones (not archived) filtered by delivery day. */
    private Object driverPackagesByStatus(Request request) throws ApiError {
        String status = request.query.getOrDefault("status", "");
        List<String> codes;
        switch (status) {
            case "pending": codes = List.of("ASSIGNED_TO_DRIVER_AND_PENDING_APPROVAL"); break;
            case "accepted": codes = List.of("ACCEPTED_BY_DRIVER_AND_PENDING_PICKUP"); break;
            case "in_car": codes = List.of("SCANNED_BY_DRIVER_AND_IN_CAR", "POSTPONED_DELIVERY"); break;
            case "delivered": codes = List.of("DELIVERED_TO_RECIPIENT"); break;
            default: throw new ApiError(400, "incorrect status");
        }
        String from = request.query.getOrDefault("fromDate", "");
        String to = request.query.getOrDefault("toDate", "");
        List<JsonObject> found = all("packages", p -> isMine(p, request.user) && codes.contains(text(p, "statusCode"))
                && !bool(p, "archived") && inDays(text(p, p.has("deliveryDate") ? "deliveryDate" : "createdDate"), from, to));
        JsonObject answer = new JsonObject();
        answer.add("pkgs", page(found, request, this::packageView));
        answer.addProperty("totalRecordsNo", found.size());
        return answer;
    }

    /** Archives the driver's delivered packages; an unknown or unfit id fails the whole call. */
    private Object archivePackages(Request request) throws ApiError {
        List<JsonObject> found = new ArrayList<>();
        for (long packageId : ids(request.body())) {
            JsonObject pkg = byId("packages", packageId);
            if (pkg == null || !isMine(pkg, request.user) || !text(pkg, "statusCode").equals("DELIVERED_TO_RECIPIENT") || bool(pkg, "archived")) {
                throw new ApiError(404, "package " + packageId + " not found among your delivered packages");
            }
            found.add(pkg);
        }
        for (JsonObject pkg : found) {
            pkg.addProperty("archived", true);
        }
        return null;
    }

    /** One of the driver's packages. */
    private Object packageById(Request request) throws ApiError {
        return packageView(driverPackage(request));
    }

    /** The products of one of the driver's packages. */
    private Object driverPackageProducts(Request request) throws ApiError {
        return products(driverPackage(request));
    }

    /** The products of a package in the handler's company. */
    private Object handlerPackageProducts(Request request) throws ApiError {
        JsonObject pkg = byId("packages", Long.parseLong(request.path.get("id")));
        if (pkg == null || companyOfPackage(pkg) != number(request.user, "companyId")) {
            throw new ApiError(404, "package not found");
        }
        return products(pkg);
    }

    /** The packages assigned to the driver that wait for the driver's approval, paged. */
    private Object packagesNeedApproval(Request request) {
        return page(all("packages", p -> isMine(p, request.user)
                && text(p, "statusCode").equals("ASSIGNED_TO_DRIVER_AND_PENDING_APPROVAL")), request, this::packageView);
    }

    /** The senders of the returned packages in the driver's car, with their counts. */
    private Object customersWithReturned(Request request) {
        List<JsonObject> customers = new ArrayList<>();
        for (JsonObject customer : all("customers", c -> number(c, "companyId") == number(request.user, "companyId"))) {
            int count = returnedInCar(request.user, id(customer)).size();
            if (count > 0) {
                JsonObject view = customerView(customer);
                view.addProperty("customerId", id(customer));
                view.addProperty("customerName", text(view, "name"));
                view.addProperty("city", text(customer.getAsJsonObject("address"), "city"));
                view.addProperty("packagesNumber", count);
                customers.add(view);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("customers", page(customers, request, JsonObject::deepCopy));
        return answer;
    }

    /** One sender's returned packages in the driver's car. */
    private Object customerReturnedPackages(Request request) throws ApiError {
        JsonArray pkgs = new JsonArray();
        for (JsonObject pkg : returnedInCar(request.user, ownCustomer(request))) {
            pkgs.add(packageView(pkg));
        }
        JsonObject answer = new JsonObject();
        answer.add("pkgs", pkgs);
        return answer;
    }

    /** Hands all of one sender's returned packages back to the sender. */
    private Object deliverCustomerReturnedToSender(Request request) throws ApiError {
        List<JsonObject> pkgs = returnedInCar(request.user, ownCustomer(request));
        if (pkgs.isEmpty()) {
            throw new ApiError(400, "no returned packages of this customer in your car");
        }
        for (JsonObject pkg : pkgs) {
            pkg.addProperty("returnedToSender", true);
        }
        return null;
    }

    /** Hands the given returned packages back to their senders. */
    private Object deliverReturnedToSender(Request request) throws ApiError {
        List<JsonObject> found = new ArrayList<>();
        for (long packageId : ids(request.body())) {
            JsonObject pkg = byId("packages", packageId);
            if (pkg == null || !isInCar(pkg, id(request.user)) || !text(pkg, "statusCode").equals("RETURNED_BY_RECIPIENT")) {
                throw new ApiError(404, "package " + packageId + " is not a returned package in your car");
            }
            found.add(pkg);
        }
        for (JsonObject pkg : found) {
            pkg.addProperty("returnedToSender", true);
        }
        return null;
    }

    /** The driver's empty or damaged returns not yet delivered. */
    private Object distributorReturns(Request request) {
        String type = request.query.getOrDefault("type", "");
        List<JsonObject> found = all("distributorReturns", r -> number(r, "driverId") == id(request.user)
                && !bool(r, "delivered") && text(r, "type").equals(type));
        JsonObject answer = new JsonObject();
        answer.add("data", page(found, request, JsonObject::deepCopy));
        answer.addProperty("total", found.size());
        answer.addProperty("totalRecordsNo", found.size());
        answer.addProperty("page", intQuery(request, "page", 1));
        return answer;
    }

    /** Records a new empty or damaged return. */
    private Object addDistributorReturn(Request request) throws ApiError {
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId("distributorReturns"));
        record.addProperty("driverId", id(request.user));
        record.addProperty("barcode", "RET-" + id(record));
        record.addProperty("createdDate", date(new Date()));
        fillDistributorReturn(record, request);
        table("distributorReturns").add(record);
        return null;
    }

    /** Changes a return's counts, size, customer or content. */
    private Object editDistributorReturn(Request request) throws ApiError {
        fillDistributorReturn(ownDistributorReturn(request), request);
        return null;
    }

    /** A return handed over; it leaves the lists. */
    private Object deliverDistributorReturn(Request request) throws ApiError {
        JsonObject record = ownDistributorReturn(request);
        if (bool(record, "delivered")) {
            throw new ApiError(400, "already delivered");
        }
        record.addProperty("delivered", true);
        return null;
    }

    /** The company's customers as {id, name} for a drop-down. */
    private Object dropdownCustomers(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject customer : all("customers", c -> number(c, "companyId") == number(request.user, "companyId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", id(customer));
            row.addProperty("name", text(customerView(customer), "name"));
            data.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("total", data.size());
        answer.addProperty("totalRecordsNo", data.size());
        answer.addProperty("page", 1);
        return answer;
    }

    /** The company's content items. */
    private Object contentItems(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject item : all("contentItems", c -> number(c, "companyId") == number(request.user, "companyId"))) {
            data.add(item.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("total", data.size());
        answer.addProperty("totalRecordsNo", data.size());
        answer.addProperty("page", 1);
        return answer;
    }

    /** Sets a return's fields from the request body; EMPTY needs boxes or pallets, DAMAGED boxes, a customer and a content item. */
    private void fillDistributorReturn(JsonObject record, Request request) throws ApiError {
        JsonObject body = request.body();
        String type = text(body, "type");
        String size = text(body, "size");
        if (!List.of("EMPTY", "DAMAGED").contains(type) || !List.of("LARGE", "SMALL").contains(size)) {
            throw new ApiError(400, "type must be EMPTY or DAMAGED and size LARGE or SMALL");
        }
        if (type.equals("EMPTY") ? !body.has("boxes") && !body.has("pallets") : !body.has("boxes")) {
            throw new ApiError(400, "the number of boxes or pallets is required");
        }
        JsonObject customer = byId("customers", number(body, "customerId"));
        JsonObject content = byId("contentItems", number(body, "contentItemId"));
        if (type.equals("DAMAGED") && (customer == null || content == null)) {
            throw new ApiError(400, "a damaged return needs a known customer and content item");
        }
        for (String field : new String[] {"boxes", "pallets", "customerId", "contentItemId", "customerName", "contentItemName"}) {
            record.remove(field);
        }
        for (String field : new String[] {"type", "size", "boxes", "pallets"}) {
            if (body.has(field)) {
                record.add(field, body.get(field));
            }
        }
        if (customer != null) {
            record.addProperty("customerId", id(customer));
            record.addProperty("customerName", text(customerView(customer), "name"));
        }
        if (content != null) {
            record.addProperty("contentItemId", id(content));
            record.addProperty("contentItemName", text(content, "name"));
        }
    }

    private JsonObject ownDistributorReturn(Request request) throws ApiError {
        JsonObject record = byId("distributorReturns", Long.parseLong(request.path.get("id")));
        if (record == null || number(record, "driverId") != id(request.user)) {
            throw new ApiError(404, "returned package not found");
        }
        return record;
    }

    private long ownCustomer(Request request) throws ApiError {
        JsonObject customer = byId("customers", Long.parseLong(request.path.get("customerId")));
        if (customer == null || number(customer, "companyId") != number(request.user, "companyId")) {
            throw new ApiError(404, "customer not found");
        }
        return id(customer);
    }

    private List<JsonObject> returnedInCar(JsonObject driver, long customerId) {
        return all("packages", p -> number(p, "customerId") == customerId && isInCar(p, id(driver))
                && text(p, "statusCode").equals("RETURNED_BY_RECIPIENT"));
    }

    private JsonArray products(JsonObject pkg) {
        return pkg.has("products") ? pkg.getAsJsonArray("products").deepCopy() : new JsonArray();
    }

    private long companyOfPackage(JsonObject pkg) {
        JsonObject customer = byId("customers", number(pkg, "customerId"));
        return customer == null ? 0 : number(customer, "companyId");
    }

    static boolean isMine(JsonObject pkg, JsonObject driver) {
        return number(pkg, "driverId") == id(driver);
    }

    /** True when the date's day (yyyy-MM-dd) lies within from and to; an empty bound is open. */
    static boolean inDays(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The numbers of the body's first numeric array (the app's id lists, e.g. "ids"). */
    static List<Long> ids(JsonObject body) throws ApiError {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (field.getValue().isJsonArray()) {
                List<Long> found = new ArrayList<>();
                for (JsonElement element : field.getValue().getAsJsonArray()) {
                    found.add(element.getAsLong());
                }
                return found;
            }
        }
        throw new ApiError(400, "a list of package ids is required");
    }

    // ---------------------------------------------------------------- printing routes

    /** A one-page PDF run sheet of the packages asked for, one row each, kept under files/ for its url. */
    private Object runSheetReport(Request request) throws ApiError {
        List<JsonObject> packages = new ArrayList<>();
        for (long id : ids(request.body())) {
            JsonObject pkg = byId("packages", id);
            if (pkg == null) {
                throw new ApiError(404, "package " + id + " not found");
            }
            packages.add(pkg);
        }
        return runSheet(packages);
    }

    /** A run sheet of the given packages, one row each, kept under files/; answers {url}. */
    private JsonObject runSheet(List<JsonObject> packages) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 40 800 Td (Run sheet) Tj ET\n40 790 515 2 re f\n");
        int y = 770;
        for (JsonObject pkg : packages) {
            String row = text(pkg, "barcode") + "   " + text(pkg, "receiverName") + "   " + text(pkg, "receiverPhone")
                    + "   COD " + pkg.get("cod");
            content.append("BT /F1 11 Tf 40 ").append(y).append(" Td (")
                    .append(row.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj ET\n")
                    .append("40 ").append(y - 6).append(" 515 1 re f\n");
            y -= 24;
        }
        String name = "runsheet-" + (files.size() + 1) + ".pdf";
        files.put(name, pdf(content.toString()));
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url() + "files/" + name);
        return answer;
    }

    /** A generated document; answers with its bytes. */
    private Object file(Request request) throws ApiError {
        byte[] file = files.get(request.path.get("name"));
        if (file == null) {
            throw new ApiError(404, "no such file");
        }
        return file;
    }

    /** An A4 PDF of one page drawn by the given content stream, in Helvetica (F1). */
    static byte[] pdf(String content) {
        // Characters past Latin-1 become '?', so the stream's length in bytes is its length in chars.
        content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- scanner and check-ins routes

    /** Statuses a driver may load into the car from a hub or a shelf. */
    static final List<String> IN_HUB_STATUSES = List.of("SCANNED_BY_HANDLER_AND_UNLOADED", "MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY");

    /** Statuses whose sub-bundles can't be picked up (as the app's own sub-bundle scan refuses them). */
    static final List<String> UNPICKABLE_STATUSES = List.of("DRAFT", "PENDING_CUSTOMER_CARE_APPROVAL", "CANCELLED",
            "OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT", "DELIVERED_TO_RECIPIENT", "RETURNED_BY_RECIPIENT");

    /** Loads a package (by barcode or invoice number) into the driver's car; a bundle comes back with its sub-bundles, uncommitted. */
    private Object pickupPackage(Request request) throws ApiError {
        String code = request.query.getOrDefault("barcode", "");
        long driverId = id(request.user);
        JsonObject pkg = first("packages", p -> !code.isEmpty() && (text(p, "barcode").equalsIgnoreCase(code) || text(p, "invoiceNumber").equalsIgnoreCase(code)));
        if (pkg == null) {
            throw new ApiError(404, "no package found");
        }
        if (isInCar(pkg, driverId)) {
            throw new ApiError(409, "the package is already picked up");
        }
        boolean mine = number(pkg, "driverId") == driverId;
        boolean acceptedByMe = mine && text(pkg, "statusCode").equals("ACCEPTED_BY_DRIVER_AND_PENDING_PICKUP");
        boolean inMyHub = IN_HUB_STATUSES.contains(text(pkg, "statusCode")) && number(pkg, "hubId") == number(request.user, "hubId")
                && (mine || number(pkg, "driverId") == 0);
        // A package in the car of another driver of the company is handed over to this one.
        JsonObject otherDriver = mine ? null : byId("users", number(pkg, "driverId"));
        boolean handedOver = otherDriver != null && number(otherDriver, "companyId") == number(request.user, "companyId")
                && isInCar(pkg, id(otherDriver));
        if (!acceptedByMe && !inMyHub && !handedOver) {
            throw new ApiError(403, "the package is not assigned to this driver");
        }
        if (bool(pkg, "bundle") && bool(companyOf(request.user).getAsJsonObject("configuration"), "isBundlePodEnabled")) {
            JsonObject view = packageView(pkg);
            JsonArray subBundles = new JsonArray();
            for (JsonObject sub : all("packages", p -> number(p, "bundleId") == id(pkg))) {
                subBundles.add(packageView(sub));
            }
            view.add("subBundles", subBundles);
            return view;
        }
        loadIntoCar(pkg, request.user);
        return packageView(pkg);
    }

    /** Loads the scanned sub-bundles of a bundle and the bundle itself into the driver's car. */
    private Object pickupBundle(Request request) throws ApiError {
        JsonObject bundle = byId("packages", Long.parseLong(request.query.getOrDefault("bundleId", "0")));
        if (bundle == null || !bool(bundle, "bundle")) {
            throw new ApiError(404, "bundle not found");
        }
        JsonElement ids = request.body().get("subBundlesIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new ApiError(400, "no sub-bundles given");
        }
        List<JsonObject> subBundles = new ArrayList<>();
        for (JsonElement subId : ids.getAsJsonArray()) {
            JsonObject sub = byId("packages", subId.getAsLong());
            if (sub == null || number(sub, "bundleId") != id(bundle) || UNPICKABLE_STATUSES.contains(text(sub, "statusCode"))) {
                throw new ApiError(400, "sub-bundle " + subId + " can't be picked up");
            }
            subBundles.add(sub);
        }
        for (JsonObject sub : subBundles) {
            loadIntoCar(sub, request.user);
        }
        loadIntoCar(bundle, request.user);
        return null;
    }

    /** Puts the package into the driver's car and records it in the driver's history. */
    private void loadIntoCar(JsonObject pkg, JsonObject driver) {
        pkg.addProperty("statusCode", "SCANNED_BY_DRIVER_AND_IN_CAR");
        pkg.addProperty("driverPackageStatus", "TO_DELIVER");
        pkg.addProperty("driverId", id(driver));
        pkg.remove("hubId");
        pkg.remove("shelfId");
        recordHistory(driver, pkg, "Picked up into the car");
    }

    /** The customer of the driver's company whose QR code was scanned. */
    private Object customerByQrCode(Request request) throws ApiError {
        String qrCode = request.query.getOrDefault("qrCode", "");
        JsonObject customer = first("customers", c -> number(c, "companyId") == number(request.user, "companyId")
                && text(c, "qrCode").equals(qrCode));
        if (customer == null) {
            throw new ApiError(404, "customer not found");
        }
        return customerView(customer);
    }

    /** A package in the driver's car per new invoice number; answers the rejected (already known) invoice numbers. */
    private Object pickupDraftPackages(Request request) throws ApiError {
        JsonObject customer = byId("customers", Long.parseLong(request.path.get("customerId")));
        if (customer == null) {
            throw new ApiError(404, "customer not found");
        }
        JsonElement drafts = request.body().get("draftPackages");
        if (drafts == null || !drafts.isJsonArray()) {
            throw new ApiError(400, "no draft packages given");
        }
        JsonObject rejected = new JsonObject();
        for (JsonElement element : drafts.getAsJsonArray()) {
            String invoice = text(element.getAsJsonObject(), "invoiceNumber");
            if (invoice.isEmpty() || first("packages", p -> text(p, "invoiceNumber").equalsIgnoreCase(invoice)) != null) {
                rejected.addProperty(invoice, true);
                continue;
            }
            JsonObject pkg = new JsonObject();
            pkg.addProperty("id", nextId("packages"));
            pkg.addProperty("barcode", invoice);
            pkg.addProperty("invoiceNumber", invoice);
            pkg.addProperty("customerId", id(customer));
            pkg.addProperty("isDraftPackageWithoutReceiverInfo", true);
            pkg.add("draftPackageImageUrl", element.getAsJsonObject().get("draftPackageImageUrl"));
            pkg.addProperty("createdDate", date(new Date()));
            table("packages").add(pkg);
            loadIntoCar(pkg, request.user);
        }
        return rejected;
    }

    /** Stores a draft package's attachment and answers its URL. */
    private Object uploadAttachment(Request request) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("fileUrl", storeUpload(request, null));
        return answer;
    }

    /** Stores the photo of a package barcode. */
    private Object uploadBarcodeImage(Request request) throws ApiError {
        storeUpload(request, request.query.get("barcode"));
        return null;
    }

    /**
     * Keeps the multipart part "file" of an upload under files/, byte for byte (read as Latin-1, one char a byte; it ends at
     * CRLF and the body's first line, the boundary), and records it (for the given barcode, if any); answers its URL.
     */
    private String storeUpload(Request request, String barcode) throws ApiError {
        String body = new String(request.bodyBytes, StandardCharsets.ISO_8859_1);
        Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r\\n"
                + Pattern.quote(body.substring(0, Math.max(0, body.indexOf("\r\n")))), Pattern.DOTALL).matcher(body);
        if (!part.find()) {
            throw new ApiError(400, "the part 'file' is missing");
        }
        String name = "upload-" + (files.size() + 1) + "-" + part.group(1);
        files.put(name, part.group(2).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject upload = new JsonObject();
        upload.addProperty("id", nextId("uploads"));
        upload.addProperty("barcode", barcode);
        upload.addProperty("userId", id(request.user));
        upload.addProperty("url", url() + "files/" + name);
        table("uploads").add(upload);
        return text(upload, "url");
    }

    /** The hub of the driver's company with the scanned barcode. */
    private Object scanHub(Request request) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "");
        JsonObject hub = first("hubs", h -> number(h, "companyId") == number(request.user, "companyId") && text(h, "barcode").equals(barcode));
        if (hub == null) {
            throw new ApiError(404, "hub not found");
        }
        return hub.deepCopy();
    }

    /** An open check-in of the driver and vehicle at the hub. */
    private Object checkIn(Request request) throws ApiError {
        JsonObject body = request.body();
        JsonObject hub = byId("hubs", number(body, "hubId"));
        if (hub == null || number(hub, "companyId") != number(request.user, "companyId")) {
            throw new ApiError(404, "hub not found");
        }
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("id", nextId("checkins"));
        checkIn.addProperty("driverId", id(request.user));
        checkIn.addProperty("vehicleId", number(body, "vehicleId"));
        checkIn.addProperty("hubId", id(hub));
        checkIn.addProperty("isAutomatic", bool(body, "isAutomatic"));
        checkIn.addProperty("open", true);
        checkIn.addProperty("createdDate", date(new Date()));
        table("checkins").add(checkIn);
        String driver = text(request.user, "firstName") + " " + text(request.user, "lastName");
        for (JsonObject handler : all("users", u -> text(u, "role").equals("HANDLER") && number(u, "hubId") == id(hub))) {
            notifyUser(id(handler), "CHECKIN_DRIVER", null, "Driver checked in", "وصل السائق",
                    driver + " checked in at " + text(hub, "name"), driver + " وصل إلى " + text(hub, "name"));
        }
        return null;
    }

    /** The driver's check-ins, newest first, a page at a time, each with its hub. */
    private Object checkIns(Request request) throws ApiError {
        List<JsonObject> mine = all("checkins", c -> number(c, "driverId") == id(request.user));
        mine.sort((a, b) -> text(b, "createdDate").compareTo(text(a, "createdDate")));
        return page(mine, request, checkIn -> {
            JsonObject view = checkIn.deepCopy();
            view.add("hub", byId("hubs", number(checkIn, "hubId")).deepCopy());
            return view;
        });
    }

    // ---------------------------------------------------------------- pickups from customers routes

    static final String PENDING = "ASSIGNED_TO_DRIVER_AND_PENDING_APPROVAL";
    static final String ACCEPTED = "ACCEPTED_BY_DRIVER_AND_PENDING_PICKUP";
    static final String REJECTED = "REJECTED_BY_DRIVER_AND_PENDING_MANGEMENT";

    /** The customers with packages waiting for the driver's answer, a page of them, each with its packages. */
    private Object pendingCustomers(Request request) {
        List<JsonObject> customers = customersWith(request.user, PENDING);
        JsonArray listed = page(customers, request, c -> customerView(c));
        JsonObject packagesByCustomer = new JsonObject();
        for (JsonElement customer : listed) {
            JsonObject view = customer.getAsJsonObject();
            JsonArray packages = new JsonArray();
            for (JsonObject pkg : driverPackages(request.user, PENDING, id(view))) {
                packages.add(packageView(pkg));
            }
            view.addProperty("packagesNo", packages.size());
            packagesByCustomer.add(String.valueOf(id(view)), packages);
        }
        JsonObject answer = new JsonObject();
        answer.add("customers", listed);
        answer.add("customerIdToPackagesMap", packagesByCustomer);
        return answer;
    }

    /** The driver's pending packages as one flat list. */
    private Object pendingPackages(Request request) {
        return packagesPage(driverPackages(request.user, PENDING, 0), request);
    }

    /** The driver accepts every pending package of the customer. */
    private Object acceptCustomer(Request request) throws ApiError {
        for (JsonObject pkg : driverPackages(request.user, PENDING, id(pathCustomer(request)))) {
            pkg.addProperty("statusCode", ACCEPTED);
        }
        return null;
    }

    /** The driver rejects, with a note, every package of the customer not yet picked up. */
    private Object rejectCustomer(Request request) throws ApiError {
        long customerId = id(pathCustomer(request));
        String note = text(request.body(), "note");
        for (String status : List.of(PENDING, ACCEPTED)) {
            for (JsonObject pkg : driverPackages(request.user, status, customerId)) {
                reject(pkg, note);
            }
        }
        return null;
    }

    /** The driver accepts one pending package. */
    private Object acceptPackage(Request request) throws ApiError {
        requestedPackage(request, PENDING).addProperty("statusCode", ACCEPTED);
        return null;
    }

    /** The driver rejects one pending package with a note. */
    private Object rejectPackage(Request request) throws ApiError {
        reject(requestedPackage(request, PENDING), text(request.body(), "note"));
        return null;
    }

    /** The villages of the customers whose packages the driver accepted, each with those customers. */
    private Object acceptedCustomers(Request request) {
        Map<Long, JsonObject> villages = new LinkedHashMap<>();
        JsonObject customersByVillage = new JsonObject();
        for (JsonObject customer : customersWith(request.user, ACCEPTED)) {
            JsonObject address = customer.getAsJsonObject("address");
            long villageId = number(address, "villageId");
            JsonObject village = villages.computeIfAbsent(villageId, key -> {
                JsonObject known = byId("villages", key);
                JsonObject view = new JsonObject();
                view.addProperty("id", key);
                view.addProperty("name", known != null ? text(known, "name") : text(address, "village"));
                view.addProperty("cityId", number(address, "cityId"));
                customersByVillage.add(String.valueOf(key), new JsonArray());
                return view;
            });
            JsonObject view = customerView(customer);
            view.addProperty("packagesNo", driverPackages(request.user, ACCEPTED, id(customer)).size());
            village.addProperty("numberOfPackages", number(village, "numberOfPackages") + number(view, "packagesNo"));
            customersByVillage.getAsJsonArray(String.valueOf(villageId)).add(view);
        }
        JsonObject answer = new JsonObject();
        answer.add("villages", page(new ArrayList<>(villages.values()), request, v -> v.deepCopy()));
        answer.add("villageIdToCustomersMap", customersByVillage);
        return answer;
    }

    /** The driver's accepted packages as one flat list. */
    private Object acceptedPackages(Request request) {
        return packagesPage(driverPackages(request.user, ACCEPTED, 0), request);
    }

    /** The packages of one customer that the driver accepted and has not picked up yet. */
    private Object customerAcceptedPackages(Request request) throws ApiError {
        JsonArray answer = new JsonArray();
        for (JsonObject pkg : driverPackages(request.user, ACCEPTED, id(pathCustomer(request)))) {
            answer.add(packageView(pkg));
        }
        return answer;
    }

    /** Records the driver at a package's place: a pickup before it is picked up, a delivery while in the car. */
    private Object packageCheckIn(Request request) throws ApiError {
        JsonObject pkg = requestedPackage(request, null);
        JsonObject body = request.body();
        String type = text(body, "type");
        if (type.equals("DELIVERY") ? !isInCar(pkg, id(request.user)) : !List.of(PENDING, ACCEPTED).contains(text(pkg, "statusCode"))) {
            throw new ApiError(400, type.equals("DELIVERY") ? "the package is not in the car" : "the package is already picked up");
        }
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("id", nextId("packageCheckIns"));
        checkIn.addProperty("packageId", id(pkg));
        checkIn.addProperty("driverId", id(request.user));
        checkIn.addProperty("type", type.isEmpty() ? "PICKUP" : type);
        checkIn.add("latitude", body.get("latitude"));
        checkIn.add("longitude", body.get("longitude"));
        checkIn.addProperty("createdDate", date(new Date()));
        table("packageCheckIns").add(checkIn);
        return checkIn;
    }

    /** The contents of one of the driver's packages, each with its item's name. */
    private Object packageContent(Request request) throws ApiError {
        long packageId = id(requestedPackage(request, null));
        JsonArray answer = new JsonArray();
        for (JsonObject info : all("packageContents", c -> number(c, "packageId") == packageId)) {
            JsonObject item = byId("contentItems", number(info, "contentItemId"));
            JsonObject content = new JsonObject();
            content.addProperty("id", number(info, "contentItemId"));
            content.addProperty("name", item != null ? text(item, "name") : "");
            content.addProperty("arabicName", item != null ? text(item, "arabicName") : "");
            content.addProperty("isDeleted", false);
            content.add("packageContentInfo", info.deepCopy());
            answer.add(content);
        }
        return answer;
    }

    /** Changes the details (description, invoice number, counts...) of a content of one of the driver's packages. */
    private Object editPackageContent(Request request) throws ApiError {
        JsonObject info = driverContent(request);
        for (Map.Entry<String, JsonElement> field : request.body().entrySet()) {
            if (!List.of("id", "packageId", "contentItemId").contains(field.getKey())) {
                info.add(field.getKey(), field.getValue());
            }
        }
        return info.deepCopy();
    }

    /** Keeps the image attached to a content (the multipart part "file") and answers its URL. */
    private Object uploadPackageContentImage(Request request) throws ApiError {
        JsonObject info = driverContent(request);
        JsonArray attachments = info.has("attachments") ? info.getAsJsonArray("attachments") : new JsonArray();
        attachments.add(storeUpload(request, null));
        info.add("attachments", attachments);
        JsonObject answer = new JsonObject();
        answer.addProperty("fileUrl", attachments.get(attachments.size() - 1).getAsString());
        return answer;
    }

    /** Adds to one of the driver's packages a content item bought from the supplier named in its info. */
    private Object addPackageContentFromSupplier(Request request) throws ApiError {
        JsonObject pkg = requestedPackage(request, null);
        JsonObject body = request.body();
        if (byId("contentItems", number(body, "id")) == null) {
            throw new ApiError(404, "content item not found");
        }
        JsonObject info = body.has("packageContentInfo") ? body.getAsJsonObject("packageContentInfo").deepCopy() : new JsonObject();
        info.addProperty("id", nextId("packageContents"));
        info.addProperty("packageId", id(pkg));
        info.addProperty("contentItemId", number(body, "id"));
        table("packageContents").add(info);
        return info.deepCopy();
    }

    /** An air waybill of one of the driver's packages (barcode, sender, receiver, addresses, COD), a PDF kept under files/ for its url. */
    private Object awbReport(Request request) throws ApiError {
        JsonObject view = packageView(requestedPackage(request, null));
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 790 Td 22 TL");
        for (String line : List.of("Air waybill " + text(view, "barcode"),
                "Sender: " + text(view, "senderName") + " " + text(view, "senderPhone"),
                "From: " + addressLine(view.getAsJsonObject("originAddress")),
                "Receiver: " + text(view, "receiverName") + " " + text(view, "receiverPhone"),
                "To: " + addressLine(view.getAsJsonObject("destinationAddress")),
                "Content: " + text(view, "description"),
                "COD: " + view.get("cod"))) {
            content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        String name = "awb-" + text(view, "barcode") + "-" + (files.size() + 1) + ".pdf";
        files.put(name, pdf(content.append(" ET").toString()));
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url() + "files/" + name);
        return answer;
    }

    /** The driver's packages in a status, of one customer (or of all when customerId is 0), oldest first. */
    List<JsonObject> driverPackages(JsonObject driver, String status, long customerId) {
        return all("packages", p -> number(p, "driverId") == id(driver) && text(p, "statusCode").equals(status)
                && (customerId == 0 || number(p, "customerId") == customerId));
    }

    /** The customers that have packages of the driver in a status. */
    List<JsonObject> customersWith(JsonObject driver, String status) {
        return all("customers", c -> !driverPackages(driver, status, id(c)).isEmpty());
    }

    JsonObject pathCustomer(Request request) throws ApiError {
        JsonObject customer = byId("customers", Long.parseLong(request.path.get("id")));
        if (customer == null) {
            throw new ApiError(404, "customer not found");
        }
        return customer;
    }

    /** The package of the path's {id}: 404 unknown, 403 another driver's, 409 when not in the status asked (if any). */
    JsonObject requestedPackage(Request request, String status) throws ApiError {
        JsonObject pkg = byId("packages", Long.parseLong(request.path.get("id")));
        if (pkg == null) {
            throw new ApiError(404, "package not found");
        }
        if (number(pkg, "driverId") != id(request.user)) {
            throw new ApiError(403, "the package is not assigned to this driver");
        }
        if (status != null && !text(pkg, "statusCode").equals(status)) {
            throw new ApiError(409, "the package is no longer waiting for an answer");
        }
        return pkg;
    }

    /** The content of the path's {id}, when its package is the calling driver's. */
    JsonObject driverContent(Request request) throws ApiError {
        JsonObject info = byId("packageContents", Long.parseLong(request.path.get("id")));
        if (info == null) {
            throw new ApiError(404, "content not found");
        }
        JsonObject pkg = byId("packages", number(info, "packageId"));
        if (pkg == null || number(pkg, "driverId") != id(request.user)) {
            throw new ApiError(403, "the package is not assigned to this driver");
        }
        return info;
    }

    /** A rejected package goes back to the management without a driver, keeping the note. */
    void reject(JsonObject pkg, String note) {
        pkg.addProperty("statusCode", REJECTED);
        pkg.remove("driverId");
        pkg.addProperty("rejectNote", note);
    }

    /** {data, totalRecordsNo}: one page of packages as the flat lists read them. */
    JsonObject packagesPage(List<JsonObject> packages, Request request) {
        JsonObject answer = new JsonObject();
        answer.add("data", page(packages, request, this::packageView));
        answer.addProperty("totalRecordsNo", packages.size());
        return answer;
    }

    static String addressLine(JsonObject address) {
        return address == null ? "" : text(address, "city") + " - " + text(address, "village") + " - " + text(address, "addressLine1");
    }

    // ---------------------------------------------------------------- driver home routes

    /** The driver's counters, computed from the packages and mass reports in the state. */
    private Object dashboard(Request request) {
        long driverId = id(request.user);
        double codSum = 0;
        int delivered = 0;
        for (JsonObject pkg : all("packages", p -> number(p, "driverId") == driverId
                && text(p, "statusCode").equals("DELIVERED_TO_RECIPIENT") && !bool(p, "archived"))) {
            delivered++;
            // COD stays carried until the driver hands it over at the hub.
            codSum += bool(pkg, "codHandedOver") ? 0 : decimal(pkg, "cod");
        }
        double massSum = 0;
        for (JsonObject mass : all("massPackages", m -> number(m, "driverId") == driverId
                && text(m, "status").equals("DELIVERED_TO_RECIPIENT"))) {
            massSum += decimal(mass, "totalCod");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("inCarPackagesCount", all("packages", p -> isInCar(p, driverId)).size());
        answer.addProperty("deliveredPackagesCount", delivered);
        answer.addProperty("carriedCodSum", codSum);
        answer.addProperty("carriedMassReportsSum", massSum);
        return answer;
    }

    /** The SMS / WhatsApp template of the user's company. */
    private Object messageTemplate(Request request) throws ApiError {
        JsonObject template = first("messageTemplates", t -> number(t, "companyId") == number(request.user, "companyId"));
        if (template == null) {
            throw new ApiError(404, "no message template");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("template", text(template, "template"));
        return answer;
    }

    /** The driver starts (online) or ends a work shift; each change is kept in the time logs. */
    private Object changeWorkStatus(Request request) throws ApiError {
        boolean online = bool(request.body(), "online");
        request.user.addProperty("online", online);
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId("timeLogs"));
        log.addProperty("userId", id(request.user));
        log.addProperty("online", online);
        log.addProperty("time", date(new Date()));
        table("timeLogs").add(log);
        return null;
    }

    /** Keeps one tracking point of the driver and answers it. */
    private Object tracking(Request request) throws ApiError {
        JsonObject point = request.body();
        if (!point.has("latitude") || !point.has("longitude")) {
            throw new ApiError(400, "latitude and longitude are required");
        }
        point.addProperty("id", nextId("trackingPoints"));
        point.addProperty("userId", id(request.user));
        table("trackingPoints").add(point);
        return point;
    }

    /** How many of the user's notifications are unread. */
    private Object unreadNotifications(Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("notificationsNumber",
                all("notifications", n -> number(n, "userId") == id(request.user) && !bool(n, "isRead")).size());
        return answer;
    }

    /** One page of the mass COD reports in the driver's car, searched by barcode or customer. */
    private Object inCarMassPackages(Request request) {
        long driverId = id(request.user);
        String search = request.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = all("massPackages", m -> number(m, "driverId") == driverId
                && IN_CAR_STATUSES.contains(text(m, "status"))
                && (text(m, "barcode").toLowerCase(Locale.ROOT).contains(search)
                || text(m, "customerName").toLowerCase(Locale.ROOT).contains(search)));
        double totalCod = 0;
        for (JsonObject mass : found) {
            totalCod += decimal(mass, "totalCod");
        }
        JsonObject answer = new JsonObject();
        answer.add("massCodPackages", page(found, request, JsonObject::deepCopy));
        answer.addProperty("totalRecordsNo", found.size());
        answer.addProperty("totalCod", totalCod);
        return answer;
    }

    /** The driver delivers a mass COD report from the car; its COD then counts on the dashboard. */
    private Object deliverMassPackage(Request request) throws ApiError {
        long massPackageId = Long.parseLong(request.path.get("massPackageId"));
        JsonObject mass = first("massPackages", m -> id(m) == massPackageId && number(m, "driverId") == id(request.user));
        if (mass == null) {
            throw new ApiError(404, "mass package not found");
        }
        if (!IN_CAR_STATUSES.contains(text(mass, "status"))) {
            throw new ApiError(400, "the mass package is not in the car");
        }
        mass.addProperty("status", "DELIVERED_TO_RECIPIENT");
        mass.addProperty("deliveryDate", date(new Date()));
        return null;
    }

    // ---------------------------------------------------------------- account routes

    /** A new six-digit reset code for the user with that email (the server mails it); 400 when there is none. */
    private Object forgotPassword(Request request) throws ApiError {
        String email = text(request.body(), "email").trim();
        JsonObject user = first("users", u -> text(u, "email").equalsIgnoreCase(email));
        if (email.isEmpty() || user == null) {
            throw new ApiError(400, "no user with this email");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        user.addProperty("resetCode", code);
        return null;
    }

    /** The code last mailed to the email sets the new password, once; 403 for any other code. */
    private Object resetPassword(Request request) throws ApiError {
        JsonObject body = request.body();
        String email = text(body, "email").trim();
        JsonObject user = first("users", u -> text(u, "email").equalsIgnoreCase(email));
        if (user == null || text(user, "resetCode").isEmpty() || !text(user, "resetCode").equals(text(body, "verificationCode"))) {
            throw new ApiError(403, "invalid verification code");
        }
        if (text(body, "password").isEmpty()) {
            throw new ApiError(400, "the new password is required");
        }
        user.addProperty("password", text(body, "password"));
        user.remove("resetCode");
        return null;
    }

    /** The user's name (first word: first name, the rest: last name), password when given, and phone. */
    private Object changeInfo(Request request) throws ApiError {
        JsonObject body = request.body();
        String name = text(body, "name").trim();
        if (name.isEmpty()) {
            throw new ApiError(400, "the name is required");
        }
        int space = name.indexOf(' ');
        request.user.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        request.user.addProperty("lastName", space < 0 ? "" : name.substring(space + 1).trim());
        if (!text(body, "password").isEmpty()) {
            request.user.addProperty("password", text(body, "password"));
        }
        request.user.addProperty("phone", text(body, "phone"));
        return null;
    }

    /** A header of the last request received, e.g. languageCode. */
    public String lastHeader(String name) {
        return lastRequestHeaders == null ? null : lastRequestHeaders.getFirst(name);
    }

    // ---------------------------------------------------------------- notifications routes

    /** The user's notifications, newest first, a page at a time. */
    private Object notifications(Request request) {
        List<JsonObject> mine = all("notifications", n -> number(n, "userId") == id(request.user));
        mine.sort((a, b) -> text(b, "createdDate").equals(text(a, "createdDate"))
                ? Long.compare(id(b), id(a)) : text(b, "createdDate").compareTo(text(a, "createdDate")));
        return page(mine, request, JsonObject::deepCopy);
    }

    /** Deletes one of the user's notifications. */
    private Object deleteNotification(Request request) throws ApiError {
        table("notifications").remove(notificationOf(request));
        return null;
    }

    /** Marks all the user's notifications read. */
    private Object readAllNotifications(Request request) {
        for (JsonObject notification : all("notifications", n -> number(n, "userId") == id(request.user))) {
            notification.addProperty("isRead", true);
        }
        return null;
    }

    /** Marks one of the user's notifications read. */
    private Object readNotification(Request request) throws ApiError {
        notificationOf(request).addProperty("isRead", true);
        return null;
    }

    /** A new FCM token (and language) for the device with that UUID. */
    private Object resetNotificationToken(Request request) throws ApiError {
        recordDevice(request.user, request.body(), request.header("User-Agent"));
        return null;
    }

    /** The user confirms a pending COD change request; the package takes the new COD. */
    private Object confirmCodChange(Request request) throws ApiError {
        JsonObject codRequest = byId("codChangeRequests", Long.parseLong(request.path.get("requestId")));
        if (codRequest == null) {
            throw new ApiError(404, "COD change request not found");
        }
        if (!text(codRequest, "status").equals("PENDING")) {
            throw new ApiError(400, "the COD change request is not pending");
        }
        codRequest.addProperty("status", "APPROVED");
        codRequest.addProperty("confirmedBy", id(request.user));
        JsonObject pkg = byId("packages", number(codRequest, "packageId"));
        if (pkg != null) {
            pkg.addProperty("cod", codRequest.get("newCodValue").getAsDouble());
        }
        return null;
    }

    private JsonObject notificationOf(Request request) throws ApiError {
        JsonObject notification = byId("notifications", Long.parseLong(request.path.get("id")));
        if (notification == null || number(notification, "userId") != id(request.user)) {
            throw new ApiError(404, "notification not found");
        }
        return notification;
    }

    /**
     * Records an unread notification of a type (NotificationMessage.ApplicationNotificationType) for a
     * user, about a package when one is given; the routes call it for the events they cause
     * (assignments, COD changes...) and may add fields (codRequestId, oldCodValue...) to it.
     */
    public JsonObject notifyUser(long userId, String type, JsonObject pkg, String title, String titleArabic, String body, String bodyArabic) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", nextId("notifications"));
        notification.addProperty("userId", userId);
        notification.addProperty("type", type);
        notification.addProperty("title", title);
        notification.addProperty("titleArabic", titleArabic);
        notification.addProperty("body", body);
        notification.addProperty("bodyArabic", bodyArabic);
        if (pkg != null) {
            notification.addProperty("packageId", id(pkg));
            notification.addProperty("packageBarcode", text(pkg, "barcode"));
        }
        notification.addProperty("isRead", false);
        notification.addProperty("createdDate", date(new Date()));
        table("notifications").add(notification);
        return notification;
    }

    // ---------------------------------------------------------------- handler (hub) jobs routes

    /** Package statusCodes of a package in a hub: unloaded, on a shelf, or sent to management from one. */
    static final List<String> HUB_PACKAGE_STATUSES = List.of("SCANNED_BY_HANDLER_AND_UNLOADED", "MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY", "OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT");

    /** Keeps the handler's work shift, {start, end}. */
    private Object logWorkTime(Request request) throws ApiError {
        JsonObject body = request.body();
        Date start = parseDate(text(body, "start"));
        Date end = parseDate(text(body, "end"));
        if (start == null || end == null || end.before(start)) {
            throw new ApiError(400, "start and end times are required, the end not before the start");
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId("timeLogs"));
        log.addProperty("userId", id(request.user));
        log.addProperty("start", date(start));
        log.addProperty("end", date(end));
        table("timeLogs").add(log);
        return null;
    }

    /** The drivers with an open check-in at the hub, with their containers. */
    private Object checkedInContainers(Request request) throws ApiError {
        long hubId = handlersHub(request);
        List<JsonObject> drivers = new ArrayList<>();
        for (JsonObject checkIn : all("checkins", c -> number(c, "hubId") == hubId && bool(c, "open"))) {
            JsonObject driver = byId("users", number(checkIn, "driverId"));
            if (driver != null && !drivers.contains(driver)) {
                drivers.add(driver);
            }
        }
        List<JsonObject> containers = new ArrayList<>();
        for (JsonObject driver : drivers) {
            containers.add(driverView(driver));
        }
        return page(containers, request, JsonObject::deepCopy);
    }

    /** The packages in the hub, unloaded or on its shelves. */
    private Object hubPackages(Request request) throws ApiError {
        long hubId = handlersHub(request);
        List<JsonObject> inHub = all("packages", p -> number(p, "hubId") == hubId && HUB_PACKAGE_STATUSES.contains(text(p, "statusCode")));
        JsonObject answer = new JsonObject();
        answer.add("data", page(inHub, request, this::handlerPackageView));
        answer.addProperty("totalRecordsNo", inHub.size());
        return answer;
    }

    /** The driver whose barcode was scanned, with the packages in the car; 404 unknown, 400 not a driver. */
    private Object verifyDriver(Request request) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "").trim();
        JsonObject user = first("users", u -> number(u, "companyId") == number(request.user, "companyId")
                && text(u, "barcode").equalsIgnoreCase(barcode));
        if (user == null) {
            throw new ApiError(404, "driver not found");
        }
        if (!text(user, "role").equals("DRIVER")) {
            throw new ApiError(400, "the user is not a driver");
        }
        return driverView(user);
    }

    /** A page of the driver's in-car packages. */
    private Object driverInCarPackages(Request request) throws ApiError {
        JsonObject driver = byId("users", Long.parseLong(request.path.get("driverId")));
        if (driver == null || !text(driver, "role").equals("DRIVER")) {
            throw new ApiError(404, "driver not found");
        }
        return page(all("packages", p -> isInCar(p, id(driver))), request, this::handlerPackageView);
    }

    /** Looks a scanned package up for unloading (no change until the unload puts it into the hub); 403 when already in a hub. */
    private Object scanToUnload(Request request) throws ApiError {
        JsonObject pkg = packageByBarcode(request, request.query.getOrDefault("barcode", ""));
        if (pkg == null) {
            throw new ApiError(404, "package not found");
        }
        if (HUB_PACKAGE_STATUSES.contains(text(pkg, "statusCode"))) {
            throw new ApiError(403, "the package is already unloaded");
        }
        return handlerPackageView(pkg);
    }

    /**
     * Puts the scanned packages into the handler's hub (a barcode sent twice counts once). From
     * a driver, the cash reported must be the COD of the unloaded COD packages (403 otherwise), and the
     * driver's check-in closes.
     */
    private Object unloadPackages(Request request) throws ApiError {
        JsonObject body = request.body();
        JsonElement driverId = body.get("driverId");
        boolean fromDriver = driverId != null && !driverId.isJsonNull();
        List<JsonObject> unloaded = new ArrayList<>();
        double expectedCod = 0;
        JsonArray barcodes = body.has("barcodes") && body.get("barcodes").isJsonArray() ? body.getAsJsonArray("barcodes") : new JsonArray();
        for (JsonElement barcode : barcodes) {
            JsonObject pkg = packageByBarcode(request, barcode.getAsString());
            if (pkg == null) {
                throw new ApiError(404, "package not found: " + barcode.getAsString());
            }
            if (unloaded.contains(pkg)) {
                continue;
            }
            if (HUB_PACKAGE_STATUSES.contains(text(pkg, "statusCode"))) {
                throw new ApiError(409, "already unloaded: " + barcode.getAsString());
            }
            if (fromDriver && !isInCar(pkg, driverId.getAsLong())) {
                throw new ApiError(400, "not in the driver's car: " + barcode.getAsString());
            }
            if (fromDriver && bool(pkg, "isCodPackage")) {
                expectedCod += cod(pkg);
            }
            unloaded.add(pkg);
        }
        if (!body.has("cod") || Math.abs(body.get("cod").getAsDouble() - expectedCod) > 0.001) {
            throw new ApiError(403, "invalid COD passed, expected " + expectedCod);
        }
        for (JsonObject pkg : unloaded) {
            pkg.addProperty("statusCode", "SCANNED_BY_HANDLER_AND_UNLOADED");
            pkg.addProperty("hubId", number(request.user, "hubId"));
            pkg.remove("driverId");
            pkg.remove("driverPackageStatus");
        }
        if (fromDriver) {
            for (JsonObject checkIn : all("checkins", c -> number(c, "driverId") == driverId.getAsLong())) {
                checkIn.addProperty("open", false);
            }
        }
        return null;
    }

    /** Flags or unflags a package for management. */
    private Object flagPackage(Request request, boolean flag) throws ApiError {
        handlersPackage(request).addProperty("isFlagToManagement", flag);
        return null;
    }

    /** A flagged package goes to management; 403 when it is not flagged. */
    private Object sendToManagement(Request request) throws ApiError {
        JsonObject pkg = handlersPackage(request);
        if (!bool(pkg, "isFlagToManagement")) {
            throw new ApiError(403, "the package is not flagged");
        }
        pkg.addProperty("statusCode", "OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT");
        return null;
    }

    /** A shelf of the handler's hub with its counters; 404 unknown, 403 in another hub. */
    private Object scanShelf(Request request) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "").trim();
        JsonObject shelf = first("shelves", s -> text(s, "barcode").equalsIgnoreCase(barcode));
        if (shelf == null) {
            throw new ApiError(404, "shelf not found");
        }
        if (number(shelf, "hubId") != number(request.user, "hubId")) {
            throw new ApiError(403, "the shelf is in another hub");
        }
        JsonObject view = shelf.deepCopy();
        int sorted = all("packages", p -> number(p, "shelfId") == id(shelf) && text(p, "statusCode").equals("MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY")).size();
        view.addProperty("sortedPackagesNo", sorted);
        view.addProperty("currentPackagesNo", sorted);
        view.addProperty("flaggedPackagesNo", all("packages", p -> number(p, "shelfId") == id(shelf) && text(p, "statusCode").equals("OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT")).size());
        return view;
    }

    /**
     * Sorts a package onto the shelf. The answer's responseCode: 200 sorted (a flagged package
     * waits on the shelf until it is sent to management), 403 another destination, 409 sorted or reported before, 404 not in the hub.
     */
    private Object sortPackageOnShelf(Request request) throws ApiError {
        JsonObject shelf = shelf(request);
        JsonObject pkg = packageByBarcode(request, request.query.getOrDefault("barcode", ""));
        int code;
        if (pkg == null) {
            code = 404;
        } else if (!text(pkg, "statusCode").equals("SCANNED_BY_HANDLER_AND_UNLOADED")) {
            code = HUB_PACKAGE_STATUSES.contains(text(pkg, "statusCode")) ? 409 : 404;
        } else if (number(pkg, "hubId") != number(shelf, "hubId")) {
            code = 404;
        } else if (!text(pkg.getAsJsonObject("destinationAddress"), "city").equalsIgnoreCase(text(shelf, "destinationCity"))) {
            code = 403;
        } else {
            code = 200;
            pkg.addProperty("shelfId", id(shelf));
            if (!bool(pkg, "isFlagToManagement")) {
                pkg.addProperty("statusCode", "MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        if (pkg != null) {
            answer.add("dataObject", handlerPackageView(pkg));
        }
        return answer;
    }

    /** Done with the shelf; 403 while a flagged package scanned onto it is not sent to management. */
    private Object doneSorting(Request request) throws ApiError {
        JsonObject shelf = shelf(request);
        if (!all("packages", p -> number(p, "shelfId") == id(shelf) && bool(p, "isFlagToManagement")
                && text(p, "statusCode").equals("SCANNED_BY_HANDLER_AND_UNLOADED")).isEmpty()) {
            throw new ApiError(403, "flagged packages on the shelf are not sent to management");
        }
        return null;
    }

    /** A mass package by its own barcode or one of its products'; 403 without products, 404 unknown. */
    private Object massPackage(Request request) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "").trim();
        JsonObject pkg = packageByBarcode(request, barcode);
        if (pkg == null) {
            pkg = first("packages", p -> hasProduct(p, barcode) && ofUsersCompany(request, p));
        }
        if (pkg == null) {
            throw new ApiError(404, "barcode not found");
        }
        if (!pkg.has("products") || pkg.getAsJsonArray("products").size() == 0) {
            throw new ApiError(403, "not a mass package");
        }
        return handlerPackageView(pkg);
    }

    /** A warehouse location or bin of the handler's hub by its barcode. */
    private Object hubRecord(Request request, String kind, String name) throws ApiError {
        String barcode = request.query.getOrDefault("barcode", "").trim();
        JsonObject record = first(kind, r -> number(r, "hubId") == number(request.user, "hubId") && text(r, "barcode").equalsIgnoreCase(barcode));
        if (record == null) {
            throw new ApiError(404, "no " + name + " with barcode " + barcode + " in this hub");
        }
        return record.deepCopy();
    }

    /** Puts the bin (by barcode) into the location; 400 when it is there already. */
    private Object sortBinIntoLocation(Request request) throws ApiError {
        JsonObject location = byId("locations", Long.parseLong(request.path.get("locationId")));
        if (location == null || number(location, "hubId") != number(request.user, "hubId")) {
            throw new ApiError(404, "location not found");
        }
        JsonObject bin = (JsonObject) hubRecord(request, "bins", "bin");
        JsonObject stored = byId("bins", id(bin));
        if (number(stored, "locationId") == id(location)) {
            throw new ApiError(400, "the bin is in this location already");
        }
        stored.addProperty("locationId", id(location));
        return stored.deepCopy();
    }

    /** Puts the items found in the hub (package or product barcodes) into the bin; answers barcode: found. */
    private Object sortItemsIntoBin(Request request) throws ApiError {
        JsonObject bin = byId("bins", Long.parseLong(request.path.get("binId")));
        if (bin == null || number(bin, "hubId") != number(request.user, "hubId")) {
            throw new ApiError(404, "bin not found");
        }
        if (!bin.has("items")) {
            bin.add("items", new JsonArray());
        }
        JsonObject answer = new JsonObject();
        JsonArray barcodes = request.body().getAsJsonArray("barcodes");
        for (JsonElement element : barcodes == null ? new JsonArray() : barcodes) {
            String barcode = element.getAsString();
            boolean found = !all("packages", p -> number(p, "hubId") == number(bin, "hubId") && HUB_PACKAGE_STATUSES.contains(text(p, "statusCode"))
                    && (text(p, "barcode").equalsIgnoreCase(barcode) || hasProduct(p, barcode))).isEmpty();
            answer.addProperty(barcode, found);
            if (found) {
                bin.getAsJsonArray("items").add(barcode);
            }
        }
        return answer;
    }

    /** The hub of a {hubId} path, which must be the handler's own. */
    private long handlersHub(Request request) throws ApiError {
        long hubId = Long.parseLong(request.path.get("hubId"));
        if (hubId != number(request.user, "hubId")) {
            throw new ApiError(403, "not your hub");
        }
        return hubId;
    }

    private JsonObject shelf(Request request) throws ApiError {
        JsonObject shelf = byId("shelves", Long.parseLong(request.path.get("shelfId")));
        if (shelf == null || number(shelf, "hubId") != number(request.user, "hubId")) {
            throw new ApiError(404, "shelf not found");
        }
        return shelf;
    }

    private JsonObject handlersPackage(Request request) throws ApiError {
        JsonObject pkg = byId("packages", Long.parseLong(request.path.get("packageId")));
        if (pkg == null || !ofUsersCompany(request, pkg)) {
            throw new ApiError(404, "package not found");
        }
        return pkg;
    }

    /** A package of the user's company by its barcode, ignoring case. */
    JsonObject packageByBarcode(Request request, String barcode) {
        return first("packages", p -> text(p, "barcode").equalsIgnoreCase(barcode.trim()) && ofUsersCompany(request, p));
    }

    private boolean ofUsersCompany(Request request, JsonObject pkg) {
        JsonObject customer = byId("customers", number(pkg, "customerId"));
        return customer != null && number(customer, "companyId") == number(request.user, "companyId");
    }

    /** A driver as the handler sees it: the user with hub name, in-car packages and the COD they carry. */
    JsonObject driverView(JsonObject driver) throws ApiError {
        JsonObject view = userView(driver);
        JsonObject hub = byId("hubs", number(driver, "hubId"));
        view.addProperty("hubName", hub == null ? "" : text(hub, "name"));
        JsonArray packages = new JsonArray();
        int codPackages = 0;
        double codSum = 0;
        for (JsonObject pkg : all("packages", p -> isInCar(p, id(driver)))) {
            packages.add(handlerPackageView(pkg));
            if (bool(pkg, "isCodPackage")) {
                codPackages++;
                codSum += cod(pkg);
            }
        }
        view.add("driverPkgs", packages);
        view.addProperty("codPackagesCount", codPackages);
        view.addProperty("codSum", codSum);
        return view;
    }

    /** A package as the app reads it, with where it goes next in the hub: its shelf or its destination city. */
    JsonObject handlerPackageView(JsonObject pkg) {
        JsonObject view = packageView(pkg);
        JsonObject shelf = byId("shelves", number(pkg, "shelfId"));
        view.addProperty("nextDestination", shelf != null ? text(shelf, "barcode")
                : pkg.has("destinationAddress") ? text(pkg.getAsJsonObject("destinationAddress"), "city") : "");
        return view;
    }

    static boolean hasProduct(JsonObject pkg, String barcode) {
        for (JsonElement product : pkg.has("products") ? pkg.getAsJsonArray("products") : new JsonArray()) {
            if (text(product.getAsJsonObject(), "barcode").equalsIgnoreCase(barcode)) {
                return true;
            }
        }
        return false;
    }

    static double cod(JsonObject pkg) {
        JsonElement value = pkg.get("cod");
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** A date in the app's format, or null. */
    static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- pickups from stores routes

    /** The driver's store pickups in one status, a page at a time, each as the app's Customer (id = pickup id). */
    private Object storePickups(Request request) throws ApiError {
        String status = request.query.getOrDefault("status", "");
        List<JsonObject> mine = all("pickups", p -> number(p, "driverId") == id(request.user) && text(p, "status").equals(status));
        return page(mine, request, this::storePickupView);
    }

    JsonObject storePickupView(JsonObject pickup) {
        JsonObject customer = byId("customers", number(pickup, "customerId"));
        JsonObject view = customerView(customer);
        view.addProperty("id", id(pickup));
        view.addProperty("customerId", id(customer));
        view.addProperty("customerName", text(customer, "businessName").isEmpty() ? text(view, "name") : text(customer, "businessName"));
        view.addProperty("packagesNo", pickup.getAsJsonArray("barcodes").size());
        view.addProperty("pickupsNumber", number(pickup, "pickupsNumber"));
        return view;
    }

    /** The driver's store pickup of the path, which must be in the given status. */
    private JsonObject storePickup(Request request, String status) throws ApiError {
        JsonObject pickup = byId("pickups", Long.parseLong(request.path.get("pickupId")));
        if (pickup == null || number(pickup, "driverId") != id(request.user)) {
            throw new ApiError(404, "pickup not found");
        }
        if (!text(pickup, "status").equals(status)) {
            throw new ApiError(400, "the pickup is " + text(pickup, "status"));
        }
        return pickup;
    }

    /** The driver takes the pickup on. */
    private Object acceptStorePickup(Request request) throws ApiError {
        JsonObject pickup = storePickup(request, "ASSIGNED_TO_DRIVER");
        pickup.addProperty("status", "ACCEPTED_BY_DRIVER");
        return storePickupView(pickup);
    }

    /** The driver turns the pickup down with a note. */
    private Object rejectStorePickup(Request request) throws ApiError {
        JsonObject pickup = storePickup(request, "ASSIGNED_TO_DRIVER");
        pickup.addProperty("status", "REJECTED");
        pickup.addProperty("note", request.query.getOrDefault("note", ""));
        return storePickupView(pickup);
    }

    /** Records the store's package barcodes (sent again on each submit, kept once each). */
    private Object scanStorePickup(Request request) throws ApiError {
        JsonObject pickup = storePickup(request, "ACCEPTED_BY_DRIVER");
        JsonElement sent = request.body().get("barcodes");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new ApiError(400, "no barcodes given");
        }
        JsonArray barcodes = pickup.getAsJsonArray("barcodes");
        for (JsonElement element : sent.getAsJsonArray()) {
            String barcode = element.getAsString().trim();
            if (barcode.isEmpty() || first("pickups", p -> p != pickup && p.getAsJsonArray("barcodes").contains(new JsonPrimitive(barcode))) != null) {
                throw new ApiError(400, "barcode '" + barcode + "' belongs to another pickup");
            }
            if (!barcodes.contains(new JsonPrimitive(barcode))) {
                barcodes.add(barcode);
            }
        }
        return null;
    }

    /** The pickup is finished; its packages are in the car. */
    private Object finishStorePickup(Request request) throws ApiError {
        JsonObject pickup = storePickup(request, "ACCEPTED_BY_DRIVER");
        pickup.addProperty("status", "IN_CAR");
        pickup.addProperty("pickupsNumber", pickup.getAsJsonArray("barcodes").size());
        return null;
    }

    // ---------------------------------------------------------------- views and state helpers

    /** A package as the app reads it: its sender (customer), origin, status label and COD and bundle flags. */
    JsonObject packageView(JsonObject pkg) {
        JsonObject view = pkg.deepCopy();
        JsonObject customer = byId("customers", number(pkg, "customerId"));
        if (customer != null) {
            JsonObject sender = customerView(customer);
            view.add("customer", sender);
            view.addProperty("senderName", text(sender, "name"));
            view.addProperty("senderPhone", text(sender, "phone"));
            view.addProperty("businessSenderName", text(customer, "businessName"));
            if (!view.has("originAddress")) {
                view.add("originAddress", customer.get("address").deepCopy());
            }
        }
        if (!view.has("status")) {
            view.addProperty("status", text(pkg, "statusCode"));
        }
        boolean cod = bool(pkg, "isCodPackage");
        view.addProperty("isCodPackage", cod);
        view.addProperty("codPackage", cod);
        view.addProperty("isBundle", bool(pkg, "bundle"));
        if (pkg.has("products") && !pkg.has("productsNo")) {
            view.addProperty("productsNo", pkg.getAsJsonArray("products").size());
        }
        List<JsonObject> codRequests = all("codChangeRequests", r -> number(r, "packageId") == id(pkg));
        if (!codRequests.isEmpty()) {
            view.add("codChangeRequest", codRequests.get(codRequests.size() - 1).deepCopy());
        }
        return view;
    }

    /** A customer with the display name the app shows ("first last") beside its own fields. */
    JsonObject customerView(JsonObject customer) {
        JsonObject view = customer.deepCopy();
        view.addProperty("name", text(customer, "firstName") + " " + text(customer, "lastName"));
        return view;
    }

    /** One page of a list (query page is 1-based, pageSize 20 by default), as the app's paged routes answer. */
    JsonArray page(List<JsonObject> items, Request request, Function<JsonObject, JsonObject> view) {
        int size = Math.max(1, intQuery(request, "pageSize", 20));
        JsonArray answer = new JsonArray();
        for (int i = Math.max(0, (intQuery(request, "page", 1) - 1) * size); i < items.size() && answer.size() < size; i++) {
            answer.add(view.apply(items.get(i)));
        }
        return answer;
    }

    static int intQuery(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.query.getOrDefault(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The user as the app reads it: no password, the company's configuration flags, name and vehicle. */
    JsonObject userView(JsonObject user) throws ApiError {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("resetCode");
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
    public static boolean isInCar(JsonObject pkg, long driverId) {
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

    /** The records of one kind that pass the filter (the tests read the state through it too). */
    public List<JsonObject> all(String kind, Predicate<JsonObject> filter) {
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
        JsonElement value = o == null ? null : o.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static double decimal(JsonObject o, String field) {
        JsonElement value = o == null ? null : o.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static String text(JsonObject o, String field) {
        JsonElement value = o == null ? null : o.get(field);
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
            lastRequestHeaders = exchange.getRequestHeaders();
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
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath()) : "application/json; charset=utf-8");
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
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

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        return bytes.toByteArray();
    }

    /** Runs the stand-in alone: {@code java standin.Backend [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("standin: serving " + backend.url());
    }
}
