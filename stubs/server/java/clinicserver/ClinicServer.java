/*
 * Stand-in for the clinic's REST server that the app calls through app/api/ApiClient (it cannot be had here).
 * A small working HTTPS server on this machine's loopback: it holds its data in memory, loaded from seed.json
 * beside this folder, checks the Authorization header that app/api/LoginHeaders builds against its patients,
 * and computes every reply from its data and the request (endpoints E1 to E14 of the server API).
 */
package clinicserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.bson.BsonBinary;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.RawBsonDocument;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class ClinicServer {

    public static final int READ = 6;
    public static final int DELETED = 8;
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private HttpsServer server;

    public ClinicServer(Reader seed) {
        data = JsonParser.parseReader(seed).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 at the given port (0 for any free one), with the key in the PKCS12 key store. */
    public void start(int port, String keyStorePath, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = ssl.getDefaultSSLParameters();
                parameters.setProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
                params.setSSLParameters(parameters);
            }
        });
        server.createContext("/inrmobile/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "https://localhost:" + getPort() + "/inrmobile/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The patient's live data (results, messages, orders, addresses, insurances, reminders), for a look from outside. */
    public synchronized JsonObject patient(int patientId) {
        for (JsonElement p : data.getAsJsonArray("patients")) {
            if (p.getAsJsonObject().getAsJsonObject("record").get("PatientId").getAsInt() == patientId) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/inrmobile/api/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject patient = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            if (patient == null) {
                reply(exchange, 401, "\"Login failed\"");
                return;
            }
            String method = exchange.getRequestMethod();
            String[] parts = path.split("/");
            String resource = parts[0].toLowerCase();
            if (resource.equals("patients") && method.equals("GET")) {
                int status = patient.has("Status") ? patient.get("Status").getAsInt() : 200;
                if (status != 200) {
                    reply(exchange, status, "\"Patient account status " + status + "\"");
                } else {
                    JsonObject record = patient.getAsJsonObject("record").deepCopy();
                    JsonObject mailbox = new JsonObject();
                    mailbox.addProperty("TotalMessages", countUnread(patient));
                    record.add("Mailbox", mailbox);
                    JsonArray array = new JsonArray();
                    array.add(record);
                    reply(exchange, 200, gson.toJson(array));
                }
            } else if (resource.equals("messages") && method.equals("GET")) {
                reply(exchange, 200, gson.toJson(messagePage(patient, query.get("messageCategory"), query.get("continuationToken"))));
            } else if (resource.equals("messages") && method.equals("POST") && parts.length == 4) {
                JsonObject message = find(patient.getAsJsonArray("messages"), "MailboxId", Integer.parseInt(parts[1]));
                if (message == null) {
                    reply(exchange, 404, "\"No such message\"");
                    return;
                }
                int statusId = Integer.parseInt(parts[3]);
                message.addProperty("MessageStatusId", statusId);
                message.addProperty("ModifiedDateUtc", now());
                if (statusId == READ) {
                    message.addProperty("IsPendingRequiredReadConfirmation", false);
                    message.addProperty("IsPendingRequiredAcceptanceConfirmation", false);
                }
                reply(exchange, 200, gson.toJson(message));
            } else if (resource.equals("messages") && method.equals("POST")) {
                JsonObject message = json(body).getAsJsonObject();
                message.addProperty("MailboxId", nextId(patient.getAsJsonArray("messages"), "MailboxId"));
                message.addProperty("AddDateUtc", now());
                patient.getAsJsonArray("sentMessages").add(message);
                reply(exchange, 201, gson.toJson(message));
            } else if (resource.equals("inrresults") && method.equals("POST")) {
                postResult(exchange, patient, body, Boolean.parseBoolean(query.get("enforceAlerts")));
            } else if (resource.equals("inrresults") && method.equals("GET")) {
                JsonArray results = patient.getAsJsonArray("results").deepCopy();
                sortNewestFirst(results, "TestDateUtc");
                reply(exchange, 200, gson.toJson(results));
            } else if (resource.equals("reminders") && method.equals("POST")) {
                JsonObject reminder = fromBson(body);
                patient.getAsJsonArray("reminders").add(reminder);
                reply(exchange, 201, gson.toJson(reminder));
            } else if (resource.equals("insurances") && method.equals("GET")) {
                reply(exchange, 200, gson.toJson(patient.getAsJsonArray("insurances")));
            } else if (resource.equals("supplyorders") && method.equals("GET")) {
                JsonArray orders = patient.getAsJsonArray("orders").deepCopy();
                sortNewestFirst(orders, "OrderDateUtc");
                reply(exchange, 200, gson.toJson(orders));
            } else if (resource.equals("supplyorders") && method.equals("POST")) {
                postOrder(exchange, patient, json(body).getAsJsonObject());
            } else if (resource.equals("supplyreorderstatus") && method.equals("GET")) {
                reply(exchange, 200, gson.toJson(patient.getAsJsonObject("reorderStatus")));
            } else if (resource.equals("addresses") && method.equals("GET")) {
                boolean active = !"false".equals(query.get("isActive"));
                JsonArray listed = new JsonArray();
                for (JsonElement a : patient.getAsJsonArray("addresses")) {
                    if (isActive(a.getAsJsonObject()) == active) listed.add(a);
                }
                reply(exchange, 200, gson.toJson(listed));
            } else if (resource.equals("addresses") && method.equals("POST")) {
                JsonObject address = json(body).getAsJsonObject();
                address.addProperty("AddressId", nextId(patient.getAsJsonArray("addresses"), "AddressId"));
                address.addProperty("IsActive", true);
                patient.getAsJsonArray("addresses").add(address);
                reply(exchange, 201, gson.toJson(address));
            } else if (resource.equals("addresses") && method.equals("PUT")) {
                JsonObject address = json(body).getAsJsonObject();
                JsonObject stored = address.has("AddressId") && !address.get("AddressId").isJsonNull()
                        ? find(patient.getAsJsonArray("addresses"), "AddressId", address.get("AddressId").getAsInt()) : null;
                if (stored == null) {
                    reply(exchange, 404, "\"No such address\"");
                    return;
                }
                for (Map.Entry<String, JsonElement> field : address.entrySet()) {
                    stored.add(field.getKey(), field.getValue());
                }
                reply(exchange, 200, gson.toJson(stored));
            } else {
                reply(exchange, 404, "\"Not found\"");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, gson.toJson(String.valueOf(e.getMessage())));
        }
    }

    /** Authorization: "Basic " + Base64(Base64(json) + ":" + client key); the json names the login and PIN. */
    private JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        try {
            String outer = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = outer.indexOf(':');
            if (colon < 0) return null;
            JsonObject credentials = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(outer.substring(0, colon)), StandardCharsets.UTF_8)).getAsJsonObject();
            String idType = credentials.get("idType").getAsString();
            String id = credentials.get("id").getAsString();
            String pin = credentials.get("pw").getAsString();
            for (JsonElement element : data.getAsJsonArray("patients")) {
                JsonObject p = element.getAsJsonObject();
                String login = idType.equals("patientId")
                        ? p.getAsJsonObject("record").get("PatientId").getAsString() : p.get("phoneNumber").getAsString();
                if (login.equals(id) && p.get("pin").getAsString().equals(pin)) return p;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private int countUnread(JsonObject patient) {
        int count = 0;
        for (JsonElement m : patient.getAsJsonArray("messages")) {
            int status = m.getAsJsonObject().get("MessageStatusId").getAsInt();
            if (status != READ && status != DELETED) count++;
        }
        return count;
    }

    private JsonObject messagePage(JsonObject patient, String category, String token) {
        boolean mustRead = "MustRead".equalsIgnoreCase(category);
        JsonArray selected = new JsonArray();
        int needRead = 0;
        int needAcceptance = 0;
        for (JsonElement element : patient.getAsJsonArray("messages")) {
            JsonObject m = element.getAsJsonObject();
            if (m.get("MessageStatusId").getAsInt() == DELETED) continue;
            boolean pendingRead = flag(m, "IsPendingRequiredReadConfirmation");
            boolean pendingAcceptance = flag(m, "IsPendingRequiredAcceptanceConfirmation");
            if (mustRead && !pendingRead && !pendingAcceptance) continue;
            if (pendingRead) needRead++;
            if (pendingAcceptance) needAcceptance++;
            selected.add(m);
        }
        sortNewestFirst(selected, "AddDateUtc");
        int from = token == null ? 0 : Integer.parseInt(token);
        int to = Math.min(selected.size(), from + PAGE_SIZE);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) page.add(selected.get(i));
        JsonObject container = new JsonObject();
        boolean last = to >= selected.size();
        container.addProperty("ContinuationToken", last ? null : String.valueOf(to));
        container.addProperty("IsLastPage", last);
        container.addProperty("MessagesOnCurrentPage", page.size());
        container.addProperty("MessagesRequestedPerPage", PAGE_SIZE);
        container.addProperty("TotalMessages", selected.size());
        container.addProperty("TotalMessagesRequiringReadConfirmation", needRead);
        container.addProperty("TotalMessagesRequiringAcceptanceConfirmation", needAcceptance);
        container.addProperty("TotalPages", Math.max(1, (selected.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        container.add("Messages", page);
        return container;
    }

    /** A second result on the same day with the same value is refused: the same time is a duplicate, another time needs confirming. */
    private void postResult(HttpExchange exchange, JsonObject patient, byte[] body, boolean enforceAlerts) throws IOException {
        JsonObject posted = fromBson(body);
        String value = posted.get("InrResultValue").getAsString();
        String date = posted.get("TestDateUtc").getAsString();
        boolean sameDayAndValue = false;
        for (JsonElement element : patient.getAsJsonArray("results")) {
            JsonObject r = element.getAsJsonObject();
            if (!r.get("InrResultValue").getAsString().equals(value) || !sameDay(r.get("TestDateUtc").getAsString(), date)) continue;
            if (r.get("TestDateUtc").getAsString().equals(date)) {
                reply(exchange, 409, "\"-300 Duplicate INR result\"");
                return;
            }
            sameDayAndValue = true;
        }
        if (sameDayAndValue && enforceAlerts) {
            reply(exchange, 409, "\"-200300 A result has already been submitted for this day and INR value\"");
            return;
        }
        JsonObject result = new JsonObject();
        result.add("PatientId", patient.getAsJsonObject("record").get("PatientId"));
        result.addProperty("InrResultValue", value);
        result.addProperty("TestDateUtc", date);
        result.add("InrTargetRange", patient.getAsJsonObject("record").get("InrTargetRange"));
        result.addProperty("IsCompliant", true);
        result.add("AcquisitionMethodId", posted.get("AcquisitionMethodId"));
        if (posted.has("InrResultImage")) result.add("InrResultImage", posted.get("InrResultImage"));
        patient.getAsJsonArray("results").add(result);
        reply(exchange, 201, gson.toJson(result));
    }

    /** Places an order to the posted address with the items of the expected order; the next re-order is then too early. */
    private void postOrder(HttpExchange exchange, JsonObject patient, JsonObject address) throws IOException {
        if (!address.has("Zip") || address.get("Zip").isJsonNull()) {
            reply(exchange, 400, "\"A zip code is required\"");
            return;
        }
        JsonObject status = patient.getAsJsonObject("reorderStatus");
        JsonArray orders = patient.getAsJsonArray("orders");
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", nextId(orders, "OrderId"));
        order.addProperty("OrderDateUtc", now());
        order.addProperty("OrderStatusId", 1);
        order.addProperty("OrderStatusName", "Open");
        order.add("ShippingAddress", address);
        JsonObject expected = status.getAsJsonObject("ExpectedNextSupplyOrder");
        order.add("OrderItems", expected != null && expected.has("OrderItems") ? expected.get("OrderItems").deepCopy() : new JsonArray());
        orders.add(order);
        status.addProperty("SupplyReorderStatusId", -402);
        status.addProperty("SupplyReorderStatusDescription", "An order was placed on " + now().substring(0, 10));
        JsonObject response = new JsonObject();
        JsonArray placed = new JsonArray();
        placed.add(order);
        response.add("orders", placed);
        reply(exchange, 201, gson.toJson(response));
    }

    private JsonObject fromBson(byte[] body) {
        return toJson(new RawBsonDocument(body)).getAsJsonObject();
    }

    private JsonElement toJson(BsonValue value) {
        switch (value.getBsonType()) {
            case DOCUMENT:
                JsonObject object = new JsonObject();
                for (Map.Entry<String, BsonValue> e : ((BsonDocument) value).entrySet()) object.add(e.getKey(), toJson(e.getValue()));
                return object;
            case ARRAY:
                JsonArray array = new JsonArray();
                for (BsonValue v : value.asArray()) array.add(toJson(v));
                return array;
            case BINARY:
                return gson.toJsonTree(Base64.getEncoder().encodeToString(((BsonBinary) value).getData()));
            case STRING:
                return gson.toJsonTree(value.asString().getValue());
            case INT32:
                return gson.toJsonTree(value.asInt32().getValue());
            case INT64:
                return gson.toJsonTree(value.asInt64().getValue());
            case DOUBLE:
                return gson.toJsonTree(value.asDouble().getValue());
            case BOOLEAN:
                return gson.toJsonTree(value.asBoolean().getValue());
            default:
                return com.google.gson.JsonNull.INSTANCE;
        }
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    private static boolean isActive(JsonObject address) {
        return !address.has("IsActive") || address.get("IsActive").isJsonNull() || address.get("IsActive").getAsBoolean();
    }

    private static JsonObject find(JsonArray array, String key, int id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == id) return o;
        }
        return null;
    }

    private static int nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull()) max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }

    private static void sortNewestFirst(JsonArray array, String key) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        array.forEach(list::add);
        list.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(key).getAsString()).reversed());
        while (array.size() > 0) array.remove(0);
        list.forEach(array::add);
    }

    private static boolean sameDay(String a, String b) {
        return a.length() >= 10 && b.length() >= 10 && a.substring(0, 10).equals(b.substring(0, 10));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java clinicserver.ClinicServer SEED KEYSTORE PASSWORD PORT: serves until the process ends. */
    public static void main(String[] args) throws Exception {
        ClinicServer server = new ClinicServer(Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8));
        server.start(Integer.parseInt(args[3]), args[1], args[2].toCharArray());
        System.out.println("Clinic server stand-in at " + server.getBaseUrl());
    }
}
