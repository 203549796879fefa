// Part of the stand-in for the app's REST server: one request, with its query, path parameters,
// and body read as JSON, url-encoded form or multipart/form-data (text fields and file parts).
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    /** Answered as {"msg": message} with the given status. */
    public static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One file part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String type;
        public final byte[] bytes;

        Part(String name, String filename, String type, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    public final String method;
    /** The signed-in user, or null on open routes without a known token. */
    public Store.User user;
    public String token;
    final Map<String, String> responseHeaders = new LinkedHashMap<>();

    private final HttpExchange ex;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final Uploads uploads;
    private byte[] body;
    private Map<String, List<String>> fields;
    private List<Part> files;

    Req(HttpExchange ex, Map<String, String> pathParams, Uploads uploads) {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.pathParams = pathParams;
        this.uploads = uploads;
        this.query = decodeForm(ex.getRequestURI().getRawQuery());
    }

    /** The value, or a 400 "<label>不能为空" when it is missing or blank. */
    static String required(String value, String label) {
        if (value == null || value.trim().isEmpty()) throw error(400, label + "不能为空");
        return value;
    }

    public static HttpError error(int status, String msg) {
        return new HttpError(status, msg);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public void setHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    /** A {name} segment of the route's path, as int. */
    public int pathInt(String name) {
        return toInt(pathParams.get(name), name);
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public Integer queryInt(String name) {
        String v = query(name);
        return v == null || v.isEmpty() ? null : toInt(v, name);
    }

    /** The page of a list: slice((page-1)*rows, page*rows); the whole list without page/rows. */
    public <T> List<T> slice(List<T> all) {
        Integer page = queryInt("page");
        Integer rows = queryInt("rows");
        if (page == null || rows == null) return all;
        int from = Math.max(0, (page - 1) * rows);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), page * rows)));
    }

    /** The body as JSON (object or array); 400 if it is not JSON. */
    public JsonElement jsonBody() {
        try {
            JsonElement e = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
            if (e.isJsonObject() || e.isJsonArray()) return e;
        } catch (RuntimeException ignore) {
        }
        throw error(400, "请求格式错误");
    }

    public JsonObject json() {
        JsonElement e = jsonBody();
        if (!e.isJsonObject()) throw error(400, "请求格式错误");
        return e.getAsJsonObject();
    }

    /** A string member of the JSON body, or null. */
    public String jsonString(String name) {
        JsonElement e = json().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** First value of a form field (url-encoded or multipart text part), or null. */
    public String field(String name) {
        List<String> v = fields(name);
        return v.isEmpty() ? null : v.get(0);
    }

    public Integer fieldInt(String name) {
        String v = field(name);
        return v == null || v.isEmpty() ? null : toInt(v, name);
    }

    /** All values of a form field, e.g. the parts named userId[]. */
    public List<String> fields(String name) {
        parseForm();
        List<String> v = fields.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    /** The file parts in arrival order (file-0, overallImages[1], ...). */
    public List<Part> files() {
        parseForm();
        return files;
    }

    /** Stores every file part and returns their Attachment objects {id, path, name, file_type}. */
    public List<JsonObject> saveFiles() {
        List<JsonObject> list = new ArrayList<>();
        for (Part p : files()) list.add(uploads.save(p));
        return list;
    }

    private byte[] body() {
        if (body == null) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                body = out.toByteArray();
            } catch (IOException e) {
                throw error(400, "请求读取失败");
            }
        }
        return body;
    }

    private void parseForm() {
        if (fields != null) return;
        fields = new LinkedHashMap<>();
        files = new ArrayList<>();
        String type = header("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            fields = decodeForm(new String(body(), StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw error(400, "multipart 缺少 boundary");
            parseMultipart(body(), m.group(1));
        }
    }

    private void parseMultipart(byte[] data, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(data, delim, start);
            int headEnd = indexOf(data, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = null, filename = null, partType = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    Matcher n = NAME.matcher(value);
                    if (n.find()) name = n.group(1);
                    Matcher f = FILENAME.matcher(value);
                    if (f.find()) filename = f.group(1);
                } else if (key.equals("content-type")) {
                    partType = value;
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.add(new Part(name, filename, partType == null ? "application/octet-stream" : partType, content));
                } else {
                    String text = new String(content, StandardCharsets.UTF_8);
                    // Parts that went through Gson (ints, or a String param) are JSON: unquote strings.
                    if (partType != null && partType.contains("json") && text.startsWith("\"")) {
                        try {
                            JsonElement e = JsonParser.parseString(text);
                            if (e instanceof JsonPrimitive) text = e.getAsString();
                        } catch (RuntimeException ignore) {
                        }
                    }
                    add(fields, name, text);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, List<String>> decodeForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(map, decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<>());
        list.add(value);
    }

    private static int toInt(String v, String name) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw error(400, "参数 " + name + " 不是整数");
        }
    }
}
