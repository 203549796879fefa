// Part of the stand-in for the app's REST server: uploaded files, kept in memory and served back at
// http://127.0.0.1:<port>/up/<name>, with the thumbnail at /up/s_<name> (the same bytes).
package oaserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Uploads {

    static final class Stored {
        final String type;
        final byte[] bytes;

        Stored(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final StubServer server;
    private final Map<String, Stored> files = new HashMap<>();
    private int nextId = 1;

    Uploads(StubServer server) {
        this.server = server;
    }

    /** Keeps the file and returns its Attachment {id, path (absolute URL), name, file_type}. */
    public JsonObject save(Req.Part part) {
        int id = nextId++;
        String original = part.filename.isEmpty() ? "file" : part.filename;
        String ext = original.lastIndexOf('.') >= 0
                ? original.substring(original.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "").toLowerCase() : "";
        if (ext.isEmpty()) ext = part.type.startsWith("image/") ? "jpg" : "bin";
        String stored = id + "." + ext;
        files.put(stored, new Stored(part.type, part.bytes));
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("path", url(stored));
        a.addProperty("name", original);
        a.addProperty("file_type", part.type.startsWith("image/") ? "image" : "file");
        return a;
    }

    /** The absolute URL of a stored name. */
    public String url(String stored) {
        return server.url() + relative(stored);
    }

    /** The path without host and leading '/', for fields the app prefixes with its server URL. */
    public String relative(String stored) {
        return "up/" + stored;
    }

    Stored get(String name) {
        Stored f = files.get(name);
        if (f == null && name.startsWith("s_")) f = files.get(name.substring(2));
        return f;
    }
}
