/* Backend stand-in: one parsed request (query, form, JSON or multipart body, headers). */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method, host, path, query, contentType, authorization;
    public final byte[] body;
    /** Query fields, then form or multipart fields, then top-level JSON string/number fields. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: field name to bytes, and field name to the file name sent. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public JsonElement json;

    Request(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        path = ex.getRequestURI().getRawPath();
        query = ex.getRequestURI().getRawQuery();
        contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        decodeForm(query);
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try {
                json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> {
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                    });
                }
            } catch (RuntimeException notJson) {
                decodeForm(text);
            }
        } else {
            decodeForm(text);
        }
    }

    public String param(String name) { return params.get(name); }

    public String param(String name, String fallback) { return params.getOrDefault(name, fallback); }

    /** The JSON that a form field holds as a string (the app posts nested JSON under one key). */
    public JsonElement jsonParam(String name) {
        String v = params.get(name);
        return v == null ? null : JsonParser.parseString(v);
    }

    private void decodeForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                files.put(name, part.toByteArray());
                fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                params.put(name, part.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
