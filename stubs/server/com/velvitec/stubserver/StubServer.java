// Stand-in for the app's REST server and its SMS (OTP) gateway: a small HTTP server on loopback.
package com.velvitec.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    static final String ZERO = "00000000-0000-0000-0000-000000000000";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final HttpServer server;
    private final JsonObject state;

    private StubServer(int port, JsonObject state) throws IOException {
        this.state = state;
        for (String key : new String[]{"accounts", "tokens", "otps"}) {
            if (!state.has(key)) {
                state.add(key, key.equals("accounts") ? new JsonArray() : new JsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        return start(port, System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    static StubServer start(int port, String dataFile) {
        try {
            String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            return new StubServer(port, new JsonParser().parse(json).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        int port = 8089;
        String data = System.getProperty("stubserver.data", "stubs/server/data.json");
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else {
                data = arg;
            }
        }
        StubServer stub = start(port, data);
        System.out.println("stub server listening on 127.0.0.1:" + stub.port());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public JsonObject state() {
        return state;
    }

    public String lastOtp(String number) {
        synchronized (state) {
            JsonElement code = state.getAsJsonObject("otps").get(number);
            return code == null ? null : code.getAsString();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            synchronized (state) {
                out = route(ex);
            }
            if (out.has("_status")) {
                status = out.remove("_status").getAsInt();
            }
        } catch (RuntimeException e) {
            status = 500;
            out = new JsonObject();
            out.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            case "/api/settings":
            case "/api/settings/version":
                return success(state.getAsJsonObject("settings").deepCopy());
            case "/token":
                return token(form(text));
            case "/api/account/signup":
                return signUp(new JsonParser().parse(text).getAsJsonObject());
            case "/api/otp/send":
                return sendOtp(query.get("mobile"));
            case "/api/otp/verify":
                return verifyOtp(query.get("mobile"), query.get("otp"));
            default:
                break;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.substring(auth.lastIndexOf(' ') + 1);
        JsonObject session = state.getAsJsonObject("tokens").getAsJsonObject(token);
        JsonObject acc = session == null ? null : account("userID", str(session, "userID"));
        if (acc == null) {
            JsonObject denied = new JsonObject();
            denied.addProperty("_status", 401);
            denied.addProperty("message", "Authorization has been denied for this request.");
            return denied;
        }
        switch (path) {
            case "/api/account/profile":
                if (post) {
                    Map<String, String> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    copy(parts, "Name", acc, "name");
                    copy(parts, "Mobile", acc, "mobile");
                    copy(parts, "BoardID", acc, "boardID");
                    copy(parts, "MediumID", acc, "mediumID");
                    copy(parts, "ClassID", acc, "classID");
                    return success(new JsonObject());
                }
                JsonObject profile = new JsonObject();
                profile.add("data", profile(acc));
                return success(profile);
            case "/api/account/course": {
                JsonObject course = new JsonParser().parse(text).getAsJsonObject();
                acc.addProperty("boardID", str(course, "boardId"));
                acc.addProperty("mediumID", str(course, "mediumId"));
                acc.addProperty("classID", str(course, "classId"));
                return success(new JsonObject());
            }
            case "/api/account/device":
                list(acc, "devices").add(str(new JsonParser().parse(text).getAsJsonObject(), "DeviceID"));
                return success(new JsonObject());
            case "/api/account/logout":
                state.getAsJsonObject("tokens").remove(token);
                return success(new JsonObject());
            case "/api/boards": {
                JsonObject boards = new JsonObject();
                boards.add("lstBoardMediumInfoMember", state.get("boards").deepCopy());
                return success(boards);
            }
            case "/api/classes": {
                JsonArray classes = new JsonArray();
                for (JsonElement c : state.getAsJsonArray("classes")) {
                    JsonObject cls = c.getAsJsonObject();
                    if (str(cls, "boardID").equals(query.get("boardId")) && str(cls, "mediumID").equals(query.get("mediumId"))) {
                        classes.add(cls.deepCopy());
                    }
                }
                JsonObject result = new JsonObject();
                result.add("varResult", classes);
                return success(result);
            }
            case "/api/discount": {
                JsonObject discounts = state.getAsJsonObject("discounts");
                String classId = query.get("classId");
                JsonObject discount = discounts.has(classId) ? discounts.getAsJsonObject(classId) : discounts.getAsJsonObject("*");
                JsonObject result = success(discount.deepCopy());
                result.addProperty("isLogeedinFromOtherDevice", otherDevice(acc, query.get("deviceId")));
                return result;
            }
            case "/api/questions/views":
                for (String id : text.split(",")) {
                    if (!id.replace("'", "").trim().isEmpty()) {
                        list(acc, "questionViews").add(id.replace("'", "").trim());
                    }
                }
                return success(new JsonObject());
            case "/api/questions/swipes":
                list(acc, "swipeCounts").add(text);
                return success(new JsonObject());
            default:
                JsonObject missing = new JsonObject();
                missing.addProperty("_status", 404);
                missing.addProperty("message", "No resource " + path);
                return missing;
        }
    }

    private JsonObject token(Map<String, String> form) {
        JsonObject acc = account("email", form.get("username"));
        String password = form.get("password");
        if (acc == null || password == null || password.isEmpty() || !password.equals(str(acc, "password"))) {
            return error("The email or password is incorrect.");
        }
        if (suspended(acc)) {
            return error("The account is suspended. Please contact support.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("isLoggedinFromOtherDevice", otherDevice(acc, form.get("DeviceID")));
        result.addProperty("isUserActiveOnOtherDevice", false);
        return session(result, acc, form.get("DeviceID"));
    }

    private JsonObject signUp(JsonObject model) {
        String email = str(model, "Email").trim();
        String google = str(model, "GoogleID");
        String fb = str(model, "FBID");
        String device = model.has("DeviceID") ? str(model, "DeviceID") : null;
        boolean social = !google.isEmpty() || !fb.isEmpty();
        JsonObject acc = !google.isEmpty() ? account("googleID", google) : !fb.isEmpty() ? account("fbID", fb) : null;
        if (acc == null && !email.isEmpty()) {
            acc = account("email", email);
        }
        boolean existed = acc != null;
        if (!social && (email.isEmpty() || str(model, "Password").isEmpty())) {
            return error("Email and password are required.");
        }
        if (!social && existed) {
            return error("The email " + email + " is already registered.");
        }
        if (existed && suspended(acc)) {
            return error("The account is suspended. Please contact support.");
        }
        if (!existed) {
            acc = new JsonObject();
            acc.addProperty("userID", UUID.randomUUID().toString());
            acc.addProperty("email", email);
            acc.addProperty("password", str(model, "Password"));
            acc.addProperty("name", str(model, "Name"));
            acc.addProperty("mobile", str(model, "Mobile"));
            acc.addProperty("profileImageLink", str(model, "ProfileImageLink"));
            acc.addProperty("instituteID", model.has("InstituteID") ? str(model, "InstituteID") : ZERO);
            acc.addProperty("boardID", ZERO);
            acc.addProperty("mediumID", ZERO);
            acc.addProperty("classID", ZERO);
            acc.addProperty("createdDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            state.getAsJsonArray("accounts").add(acc);
        }
        if (!google.isEmpty()) {
            acc.addProperty("googleID", google);
        }
        if (!fb.isEmpty()) {
            acc.addProperty("fbID", fb);
        }
        JsonObject result = new JsonObject();
        result.addProperty("hashRegistred", existed);
        result.addProperty("isLoggedinFromOtherDevice", false);
        result.addProperty("isUserActiveOnOtherDevice", otherDevice(acc, device));
        return session(result, acc, device);
    }

    private JsonObject session(JsonObject result, JsonObject acc, String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("userID", str(acc, "userID"));
        session.addProperty("deviceId", device);
        state.getAsJsonObject("tokens").add(token, session);
        if (device != null) {
            acc.addProperty("deviceId", device);
        }
        result.addProperty("accessToken", token);
        result.addProperty("tokenType", "bearer");
        result.addProperty("userName", str(acc, "email"));
        result.add("userProfile", profile(acc));
        return result;
    }

    // true when the account was last used on another device whose session is still open
    private boolean otherDevice(JsonObject acc, String device) {
        String last = acc.has("deviceId") ? str(acc, "deviceId") : null;
        if (last == null || device == null || device.equals(last)) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("tokens").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (str(s, "userID").equals(str(acc, "userID")) && last.equals(str(s, "deviceId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject profile(JsonObject acc) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"userID", "name", "mobile", "profileImageLink", "createdDateTime", "boardID", "mediumID", "classID"}) {
            p.addProperty(key, str(acc, key));
        }
        p.addProperty("emailID", str(acc, "email"));
        p.addProperty("instituteID", acc.has("instituteID") ? str(acc, "instituteID") : ZERO);
        p.addProperty("profileStatus", suspended(acc) ? 2 : 1);
        JsonObject board = null;
        for (JsonElement b : state.getAsJsonArray("boards")) {
            if (str(b.getAsJsonObject(), "boardID").equals(str(acc, "boardID"))
                    && str(b.getAsJsonObject(), "mediumID").equals(str(acc, "mediumID"))) {
                board = b.getAsJsonObject();
            }
        }
        p.addProperty("boardNameDisp", board == null ? "" : str(board, "boardNameDisp"));
        p.addProperty("mediumNameDisp", board == null ? "" : str(board, "mediumName"));
        String className = "";
        for (JsonElement c : state.getAsJsonArray("classes")) {
            if (str(c.getAsJsonObject(), "classId").equals(str(acc, "classID"))) {
                className = str(c.getAsJsonObject(), "className");
            }
        }
        p.addProperty("classNameDisp", className);
        p.addProperty("whoAreYou", acc.has("whoAreYou") ? acc.get("whoAreYou").getAsInt() : 1);
        for (String key : new String[]{"flag", "answerGivenCount", "questionsAskedCount", "blogsShareCount"}) {
            p.addProperty(key, acc.has(key) ? acc.get(key).getAsInt() : 0);
        }
        p.addProperty("totalView", list(acc, "questionViews").size());
        return p;
    }

    private JsonObject sendOtp(String number) {
        JsonObject result = new JsonObject();
        if (number == null || !number.matches("\\d{6,15}")) {
            result.addProperty("type", "error");
            result.addProperty("message", "Please enter a valid mobile number.");
            return result;
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        state.getAsJsonObject("otps").addProperty(number, code);
        // No text message is sent here: the code is only printed to standard output, and lastOtp
        // reads the same code back from the shared state.
        System.out.println("SMS to " + number + ": your verification code is " + code);
        result.addProperty("type", "success");
        result.addProperty("message", "OTP sent to " + number);
        return result;
    }

    private JsonObject verifyOtp(String number, String otp) {
        JsonObject otps = state.getAsJsonObject("otps");
        boolean ok = number != null && otp != null && otps.has(number) && otps.get(number).getAsString().equals(otp.trim());
        if (ok) {
            otps.remove(number);
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", ok ? "success" : "error");
        result.addProperty("message", ok ? "OTP verified" : "The OTP is not valid.");
        return result;
    }

    private JsonObject account(String key, String value) {
        for (JsonElement a : state.getAsJsonArray("accounts")) {
            if (value != null && a.getAsJsonObject().has(key) && str(a.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean suspended(JsonObject acc) {
        return acc.has("suspended") && acc.get("suspended").getAsBoolean();
    }

    private static JsonObject success(JsonObject o) {
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject error(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("_status", 400);
        o.addProperty("error", "invalid_grant");
        o.addProperty("error_description", description);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray list(JsonObject acc, String key) {
        if (!acc.has(key)) {
            acc.add(key, new JsonArray());
        }
        return acc.getAsJsonArray(key);
    }

    private static void copy(Map<String, String> parts, String part, JsonObject acc, String key) {
        if (parts.get(part) != null && !parts.get(part).isEmpty()) {
            acc.addProperty(key, parts.get(part));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    // text parts of a multipart/form-data body, by name
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }
}
