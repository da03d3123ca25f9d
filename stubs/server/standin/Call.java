/* Stand-in server: one request as the app sent it (see StandInServer). */
package standin;

import com.renvitro.pcu_abookn.kisa;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Call {
    static final kisa KISA = new kisa();

    public final String path;
    public final String host;
    public final String body;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> form = new HashMap<>();
    public final Map<String, String> cookies = new HashMap<>();
    final Store store;

    Call(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        String p = ex.getRequestURI().getRawPath();
        path = p.startsWith("/") ? p.substring(1) : p;
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        parse(ex.getRequestURI().getRawQuery(), query);
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, form);
        List<String> cs = ex.getRequestHeaders().get("Cookie");
        if (cs != null) {
            for (String line : cs) {
                for (String c : line.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
                }
            }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static String enc(String plain) {
        try {
            return KISA.sencrypt(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String dec(String cipher) {
        try {
            return KISA.sdecrypt(cipher);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON that came through kisa in a form field (key or param); empty when there is none. */
    public JSONObject field(String name) throws JSONException {
        String v = form.get(name);
        if (v == null || v.isEmpty()) return new JSONObject();
        String plain = dec(v);
        return plain.isEmpty() ? new JSONObject() : new JSONObject(plain);
    }

    /** The plain JSON body of the calls that send JSON (check-in server). */
    public JSONObject json() throws JSONException {
        return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    /** The signed-in user of one server's session (cookie), or null. */
    public JSONObject user(String server) {
        String id = store.sessionUser(server, cookies.get(Store.cookieName(server)));
        return id == null ? null : store.user(id);
    }
}
