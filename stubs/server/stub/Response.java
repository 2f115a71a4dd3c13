/* Backend stand-in: the status, type and body of one answer. */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

public class Response {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status; this.contentType = contentType; this.body = body;
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON answer; the value is a Gson tree, a map, a list or a bean. */
    public static Response json(Object value) { return json(200, value); }

    public static Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
